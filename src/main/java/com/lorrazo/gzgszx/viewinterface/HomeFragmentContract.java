/*
 * MVP contract for the home screen. The view adds nothing, and the presenter takes clicked
 * background ids.
 */
package com.lorrazo.gzgszx.viewinterface;

import com.base.BasePresenter;
import com.base.BaseView;

public interface HomeFragmentContract {

    interface View extends BaseView{
    };

    interface Presenter extends BasePresenter {

        void setOnClickBgId(int id);
    }
}
