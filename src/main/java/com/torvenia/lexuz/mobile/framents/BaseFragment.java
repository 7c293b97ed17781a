/*
 * Gives every screen fragment shared navigation through the app controller's fragment manager,
 * title and toast helpers, a slide-up transition, and a save/restore hook keyed per instance. When
 * the view is created, the bundle stored under this fragment's key is passed to onRestoreState,
 * and a null bundle makes the base register that key with setSaveState. When the view is
 * destroyed, any bundle stored under the key is passed to onSaveState, so a subclass can write its
 * state into it before the view goes away.
 */
package com.torvenia.lexuz.mobile.framents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.labo.kaji.fragmentanimations.MoveAnimation;
import com.torvenia.lexuz.mobile.controllers.AppController;
import com.torvenia.lexuz.mobile.controllers.FragmentController;

public abstract class BaseFragment extends com.torvenia.lexuz.mobile.libs.fragment.BaseFragment
{
    /**
     * Key for this instance's saved bundle, taken once at construction, so save and restore only
     * meet when they run on the same instance.
     */
    private final String  FRAGMENT_NAME    = toString();

    public BaseFragment (int layout)
    {
        super(layout);
    }

    public void finish ()
    {
        AppController.getController().getFragmentManager().pop();
    }

    /**
     * Creates the class through its no-argument constructor by reflection; if that fails, the
     * stack trace is printed and nothing is added to the manager.
     */
    public void startFragment (Class<? extends BaseFragment> name)
    {
        try
        {
            AppController.getController().getFragmentManager().add(name.newInstance());
        }
        catch (Fragment.InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (java.lang.InstantiationException e)
        {
            e.printStackTrace();
        }
    }

    public void startFragment (BaseFragment fragment)
    {
        AppController.getController().getFragmentManager().add(fragment);
    }

    public void setTitle (String title)
    {
        getActivity().setTitle(title);
    }

    public void setTitle (int title)
    {
        getActivity().setTitle(title);
    }

    public void onSaveState (Bundle bundle)
    {
    }

    public void onRestoreState (Bundle bundle)
    {
        // A null bundle means nothing is stored yet under this key, so the key is registered here
        // and onDestroyView will later find a bundle to fill.
        if (bundle == null)
        {
            AppController.getController().getFragmentManager().setSaveState(FRAGMENT_NAME);
        }
    }

    @Override
    public void onDestroyView ()
    {
        Bundle bundle = AppController.getController().getFragmentManager().getSaveState(FRAGMENT_NAME);

        // Only a key registered earlier yields a bundle; subclasses write their fields into it
        // before the parent tears the view down.
        if (bundle != null)
        {
            onSaveState(bundle);
        }

        super.onDestroyView();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Restoring follows the parent's onCreateView, so the view already exists when a
        // subclass's onRestoreState draws into it.
        onRestoreState(AppController.getController().getFragmentManager().getSaveState(FRAGMENT_NAME));

        return view;
    }

    @Override
    public Animation onCreateAnimation (int transit, boolean enter, int nextAnim)
    {
        Animation animation;

        // Entering and leaving both use the UP move with the controller's shared duration; transit
        // and nextAnim are ignored.
        animation = MoveAnimation.create(MoveAnimation.UP,enter,FragmentController.ANIMATION_DURATION);


        return animation;
    }

    public void showToast (String text)
    {
        Toast.makeText(getContext(),text,Toast.LENGTH_SHORT).show();
    }

    public void showToast (int resId)
    {
        showToast(getContext().getResources().getString(resId));
    }
}
