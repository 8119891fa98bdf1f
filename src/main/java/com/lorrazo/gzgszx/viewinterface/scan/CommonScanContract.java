/*
 * Pairs a scan View with an empty Presenter; the view shows the shopping cart count, a dialog for
 * one ScanGoodInfo, a list dialog for several, or an error dialog with a message.
 */
package com.lorrazo.gzgszx.viewinterface.scan;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.scan.ScanGoodInfo;
import com.lorrazo.gzgszx.bean.scan.ShoppingCartNum;

import java.util.ArrayList;

public interface CommonScanContract {

    interface View extends BaseView{

        void showShoppingCartNum(ShoppingCartNum mShoppingCartNum);

        void showResultDialog(ScanGoodInfo mScanGoodInfo);

        void showListResultDialog(ArrayList<ScanGoodInfo> mScanGoodInfos);

        void showMistakeDialog(String message);
    }

    interface Presenter extends BasePresenter{

    }
}
