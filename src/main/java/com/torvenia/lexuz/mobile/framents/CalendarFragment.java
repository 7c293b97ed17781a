/*
 * Shows a month grid of day cells with per-day counts of Russian and Uzbek acts fetched from the
 * API, lets the user step between months, and opens a news list for a tapped day. onCreate fills
 * the week-day headers, collects the cells and wires the month buttons. onRestoreState then either
 * redraws the saved month from the saved list, or starts a load for the current month.
 * loadCalendar fetches one month's counts into list, and getCalendar paints the grid from a year,
 * a month and that list. mYear, mMonth and list are written to the shared state bundle when the
 * view is destroyed.
 */
package com.torvenia.lexuz.mobile.framents;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.dialogs.CalendarSelectableDialog;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.ArrayLEXCalendar;
import com.torvenia.lexuz.mobile.models.LEXCalendar;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.retrofit.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarFragment extends BaseFragment implements View.OnClickListener
{
    private ViewGroup               titles;
    private ViewGroup               group;
    private TextView                title;
    private ImageButton             next;
    private ImageButton             prev;
    private ApiInterface                apiInterface;
    private Call<ArrayLEXCalendar>      call;

    /**
     * getCalendar reads indexes 0 to 41 as six rows of seven, row * 7 + column, so the layout must
     * supply at least 42 cells in row order.
     */
    private ArrayList<View>         views;
    /**
     * Counts for the displayed month, matched to days in order; null means only day numbers are
     * drawn.
     */
    private ArrayList<LEXCalendar> list;

    private int                     mYear;
    /**
     * Zero-based like java.util.Calendar, 0 for January to 11 for December.
     */
    private int                     mMonth;

    private HashMap<String, LEXCalendar> data;


    public CalendarFragment ()
    {
        super(R.layout.fragment_calendar);
    }


    @Override
    public void onCreate ()
    {
        titles = (ViewGroup) findViewById(R.id.titles);
        group = (ViewGroup) findViewById(R.id.calendar);
        title = (TextView) findViewById(R.id.title);
        prev = (ImageButton) findViewById(R.id.back);
        next = (ImageButton) findViewById(R.id.next);



        getActivity().setTitle(getString(R.string.calendar));

        apiInterface  = ApiClient.getClient().create(ApiInterface.class);

        // The comma-separated names fill the header cells in order, so the string must hold no
        // more names than the titles group has children.
        String[] elements = getString(R.string.week_days).split(",");

        for(int i = 0; i < elements.length; i++)
        {
            ((TextView)titles.getChildAt(i)).setText(elements[i]);
        }

        views = new ArrayList<>();

        // Each child of the calendar group is a row whose children are the day cells; this
        // fragment handles clicks on all of them.
        for(int i = 0; i < group.getChildCount(); i++)
        {
            // The local name hides the field; this.group still refers to the whole grid.
            ViewGroup group = (ViewGroup) this.group.getChildAt(i);

            for(int z = 0; z < group.getChildCount(); z++)
            {
                views.add(group.getChildAt(z));
                group.getChildAt(z).setOnClickListener(this);
            }
        }

        next.setOnClickListener((View view) ->
        {
            if(!Utils.isOnline(getContext()))
            {
                Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();

                return;
            }

            // Stepping past December wraps to January of the next year, e.g. month 11 of year Y
            // becomes month 0 of year Y + 1.
            if(mMonth < 11)
            {
                mMonth++;
            }
            else
            {
                mMonth = 0;
                mYear++;
            }

            loadCalendar(mYear, mMonth, 1);
        });


        prev.setOnClickListener((View view) ->
        {
            if(!Utils.isOnline(getContext()))
            {
                Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();

                return;
            }

            // Stepping back from January wraps to December of the previous year, e.g. month 0 of
            // year Y becomes month 11 of year Y - 1.
            if(mMonth > 0)
            {
                mMonth--;
            }
            else
            {
                mMonth = 11;
                mYear--;
            }

            loadCalendar(mYear, mMonth, 1);
        });
    }

    @Override
    public void onSaveState (Bundle bundle)
    {
        super.onSaveState(bundle);

        bundle.putInt("YEAR", mYear);
        bundle.putInt("MONTH", mMonth);
        // A null list is stored as null and restored as null, which redraws day numbers only.
        bundle.putSerializable("LIST", list);
    }

    @Override
    public void onRestoreState (Bundle bundle)
    {
        super.onRestoreState(bundle);

        if(bundle != null)
        {
            mYear = bundle.getInt("YEAR");
            mMonth = bundle.getInt("MONTH");
            list = (ArrayList<LEXCalendar>) bundle.getSerializable("LIST");

            // Redraws the saved month from the saved list with no new request.
            getCalendar(mYear, mMonth, 1);
        }
        else
        {
            // First showing: start at the device's current month and fetch its counts.
            Calendar calendar = Calendar.getInstance();

            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH);

            loadCalendar(mYear, mMonth, 1);
        }
    }


    /**
     * Shows a blocking progress dialog, draws the grid at once with day numbers only, then
     * requests counts for the whole month and redraws when they arrive.
     */
    private void loadCalendar (int year, int months, int day)
    {
        final ProgressDialog dialog;

        dialog = new ProgressDialog(getContext());

        dialog.setMessage(getString(R.string.dialog_loading_title));
        dialog.setCancelable(false);
        dialog.show();


        Calendar now = Calendar.getInstance();

        now.set(year, months, 1);

        // The month is written without padding: for months = 1 (February) in a non-leap year the
        // range becomes "01.2.Y" to "28.2.Y".
        String date = "" + (months + 1) + "." + year;

        // The previous month's counts are dropped, so a failed request leaves none of them drawn.
        list = null;
        getCalendar(year, months, 1);

        call = apiInterface.getCalendar("01." + date, now.getActualMaximum(Calendar.DAY_OF_MONTH) + "." + date);

        call.enqueue(new Callback<ArrayLEXCalendar>()
        {

            @Override
            public void onResponse (Call<ArrayLEXCalendar> call, Response<ArrayLEXCalendar> response)
            {
                dialog.dismiss();

                // A null body or null model list clears the counts, so the redraw shows day
                // numbers only.
                if(response.body() != null && response.body().getModels() != null)
                {
                    list = response.body().getModels();
                }
                else
                {
                    list = null;
                }

                // now still holds day 1 of the requested month, set before the request, so the
                // grid redraws that month.
                getCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);

            }

            @Override
            public void onFailure (Call<ArrayLEXCalendar> call, Throwable t)
            {
                dialog.dismiss();

                // A failure while online shows no message; the grid keeps the day numbers drawn
                // before the request.
                if(!Utils.isOnline(getContext()))
                {
                    Toast.makeText(getContext(), getString(R.string.offline), Toast.LENGTH_SHORT).show();

                    return;
                }
            }
        });
    }

    /**
     * Paints six rows of seven cells for the given month. A cell receives a day number only when
     * the running date's weekday equals its column (Calendar's 1 = Sunday to 7 = Saturday), so day
     * DAY lands in its weekday column and later days follow in order. Counts are matched by
     * position: index advances only when the next list entry's date string starts with the
     * two-digit day and a dot, so an entry that never matches keeps all later entries from being
     * shown.
     */
    private void getCalendar (int YEAR, int MONTH, int DAY)
    {
        Calendar now = Calendar.getInstance();

        title.setText(getMonth(MONTH + 1) + " " + YEAR);

        boolean property = true;
        int index = 0;

        for(int i = 0; i <= 5; i++)
        {
            for(int z = 1; z <= 7; z++)
            {
                // DAY only advances when a day is placed, so blank leading cells test the same
                // date again.
                now.set(YEAR, MONTH, DAY);

                CalendarData data = new CalendarData(views.get(i * 7 + z  - 1));

                // If day 1 falls on a Wednesday (DAY_OF_WEEK 4), cells 1 to 3 of row 0 stay blank
                // and day 1 goes in column 4; the header names must follow the same Sunday-first
                // order.
                if(now.get(Calendar.DAY_OF_WEEK) == z && property)
                {
                    int day = now.get(Calendar.DAY_OF_MONTH);

                    data.text.setText("" + day);

                    if(list != null && index < list.size())
                    {
                        String key = list.get(index).getDateToString();

                        // Day 7 needs a key starting with "07.", day 15 one starting with "15.".
                        if(key.startsWith((day < 10 ? ("0" + day) : day + "") + "."))
                        {
                            data.rus.setText(getString(R.string.news_lang_ru) + list.get(index).getRuActCount() + ")");
                            data.uzb.setText(getString(R.string.news_lang_uz) + list.get(index).getUzActCount() + ")");

                            index++;
                        }
                        else
                        {
                            data.rus.setText("");
                            data.uzb.setText("");
                        }
                    }
                    else
                    {
                        data.rus.setText("");
                        data.uzb.setText("");
                    }

                    DAY++;

                    // After the month's last day is placed, every remaining cell is blanked.
                    if(now.getActualMaximum(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH))
                    {
                        property = false;
                    }
                }
                else
                {
                    data.text.setText("");
                    data.rus.setText("");
                    data.uzb.setText("");
                }
            }
        }
    }


    /**
     * Takes a one-based month; any value outside 1 to 12 gives an empty string.
     */
    private String getMonth (int index)
    {
        String title = "";

        switch (index)
        {
            case 1:
                title = getString(R.string.january);
                break;

            case 2:
                title = getString(R.string.february);
                break;

            case 3:
                title = getString(R.string.march);
                break;

            case 4:
                title = getString(R.string.april);
                break;

            case 5:
                title = getString(R.string.may);
                break;

            case 6:
                title = getString(R.string.june);
                break;

            case 7:
                title = getString(R.string.july);
                break;

            case 8:
                title = getString(R.string.august);
                break;

            case 9:
                title = getString(R.string.september);
                break;

            case 10:
                title = getString(R.string.october);
                break;

            case 11:
                title = getString(R.string.november);
                break;

            case 12:
                title = getString(R.string.december);
                break;
        }

        return title;
    }

    @Override
    public void onClick (View view)
    {
        CalendarData data;

        data = new CalendarData(view);

        // Blank cells and days without counts have empty count fields, so tapping them opens
        // nothing.
        if(data.isEmpty())
        {
            return;
        }

        CalendarSelectableDialog dialog;

        dialog = new CalendarSelectableDialog(getContext());

        dialog.setListener((int position) ->
        {
            NewsCalendarFragment fragment;
            fragment = new NewsCalendarFragment();

            Bundle bundle;
            bundle = new Bundle();

            // The UZB choice sends lang 3; any other choice sends lang 1.
            if(position == CalendarSelectableDialog.OnSelectListener.UZB)
            {
                bundle.putInt("lang", 3);
            }
            else
            {
                bundle.putInt("lang", 1);
            }

            if(Utils.isOnline(getContext()))
            {
                // Builds a dd.MM.yyyy date from the tapped cell and the shown month, e.g. cell "5"
                // with mMonth 2 gives "05.03." followed by the year.
                bundle.putString("date",
                        ((data.text.getText().toString().length() == 1 ?  "0" : "") + "" + data.text.getText().toString()) + "." +
 ((mMonth + 1 < 10 ? "0" + (mMonth + 1) : (mMonth + 1))) + "." + mYear);

                fragment.setArguments(bundle);

                startFragment(fragment);
            }
            else
            {
                Toast.makeText(getContext(), getString(R.string.offline),Toast.LENGTH_SHORT).show();
            }
        });

        dialog.show();
    }


    /**
     * Wraps one cell's day number, Russian count and Uzbek count text views; a fresh wrapper is
     * made for each use and holds no state of its own.
     */
    private static class CalendarData
    {
        private TextView                text;
        private TextView                rus;
        private TextView                uzb;


        CalendarData (View view)
        {
            text = (TextView) view.findViewById(R.id.text);
            uzb = (TextView) view.findViewById(R.id.uzb);
            rus = (TextView) view.findViewById(R.id.rus);
        }


        public boolean isEmpty ()
        {
            return uzb.getText().length() == 0 && rus.getText().length() == 0;
        }
    }
}
