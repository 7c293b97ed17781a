/*
 * Groups callback interfaces that pass a clicked document, year or list position, or a loading
 * signal, back to a listener; the final class itself holds no state.
 */
package com.torvenia.lexuz.mobile.utils;

import com.torvenia.lexuz.mobile.models.ArrayOfLEXYear;
import com.torvenia.lexuz.mobile.models.DocumentModel;

public final class Interfaces {

    public interface OnFavouriteItemClick {
        void onItemClick(DocumentModel document);
    }

    public interface OnDowloandFileClickListener {
        void onDowloandClick(DocumentModel document);
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayOfLEXYear.LEXYears year);
    }

    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    public interface LoaderListener{
        void onLoading();
    }

}
