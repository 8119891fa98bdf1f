/*
 * MVP contract for registration. The presenter submits the account fields, code and type, and the
 * view receives the BaseBean on success.
 */
package com.lorrazo.gzgszx.viewinterface.account;

import com.base.BasePresenter;
import com.base.BaseView;
import com.lorrazo.gzgszx.bean.BaseBean;

public interface RegisterContract {

    interface View extends BaseView{

        void registerSuccess(BaseBean baseBean);
    }

    interface Presenter extends BasePresenter{

        void register(String username, String passwd, String phone, String email, String code, String nickname, int type);

    }

}
