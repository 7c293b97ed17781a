/*
 * Shows a document list through LawsAdapter and downloads a tapped document's file. onCreate
 * starts the adapter on an empty models list and registers this fragment for download clicks. A
 * click builds a URL from the API base URL and the document's pdfFile number and hands it to
 * DownloadTask, or shows the offline toast when there is no connection.
 */
package com.torvenia.lexuz.mobile.framents;

import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenia.lexuz.mobile.DownloadTask;
import com.torvenia.lexuz.mobile.R;
import com.torvenia.lexuz.mobile.adapters.LawsAdapter;
import com.torvenia.lexuz.mobile.libs.utils.Utils;
import com.torvenia.lexuz.mobile.models.DocumentModel;
import com.torvenia.lexuz.mobile.retrofit.ApiClient;
import com.torvenia.lexuz.mobile.utils.Interfaces;

import java.util.ArrayList;

public class CalendarResultFragment extends BaseFragment implements Interfaces.OnDowloandFileClickListener
{
    private LawsAdapter                 adapter;
    private ArrayList<DocumentModel>    models;

    private ProgressDialog  dialog;
    private RecyclerView    list;


    public CalendarResultFragment ()
    {
        super(R.layout.fragment_list);
    }


    @Override
    public void onCreate ()
    {
        models = new ArrayList<>();
        adapter = new LawsAdapter(models);
        list = (RecyclerView) findViewById(R.id.list);

        list.setAdapter(adapter);

        adapter.setOnDowloandFileClickListener(this);
    }

    @Override
    public void onDowloandClick (final DocumentModel model)
    {
        if(Utils.isOnline(getContext()))
        {
            // The file number serves both as the query value in the URL and as the name given to
            // DownloadTask.
            String downloadPath = ApiClient.getBaseUrl() + "Pages/GetPDF.aspx?file=" + model.getPdfFile();

            String file_name_ex = "" + model.getPdfFile();
            String[] exes = {file_name_ex + ".doc",file_name_ex + ".docx",file_name_ex + ".pdf"};

            new DownloadTask(getContext(), file_name_ex).execute(downloadPath);
        }
        else
        {
            Toast.makeText(getContext(), getString(R.string.offline),Toast.LENGTH_SHORT).show();
        }

    }
}
