/*
 * MVP contract for the suggestion screen. The view builds its UI and listeners, tracks the refresh
 * state, shows a Suggestion and updates the list from one SuggestionItem. The presenter adds
 * nothing.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.account.Suggestion;
import com.lorrazo.gzgszx.bean.account.SuggestionItem;

public interface SuggestionContract {

    interface View  extends BaseView {

        void initUIView();

        void initUIListener();

        void setRefresh(boolean f);

        void loadData(Suggestion suggestion);

        void callBackToUpdateListData(SuggestionItem item);
    }

    interface Presenter extends BasePresenter{


    }

}
