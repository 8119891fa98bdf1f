/*
 * Login response: a token, the signed-in user's profile, the students linked to the account and
 * some school-level fields. UserBean, StudentsBean and PurviewsBean are static nested classes, so
 * they can be built without an enclosing Login. parent_num and school_groups_id appear both here
 * and on each student as separate values.
 */
package com.lorrazo.gzgszx.bean.account;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.List;

/**
 * 用户登录后的bean
 */

public class Login extends BaseBean {
    public String token;
    public UserBean user;
    public List<StudentsBean> students;
    public String testname;
    public String school_code;
    public int parent_num;
    public int school_groups_id;


    /**
     * Profile of the account that logged in, kept apart from the students it is linked to.
     */
    public static class UserBean {
        public int id;
        public String phone_code;
        public String phone;
        public String account;
        public int sex;
        public int age;
        public String email;
        public String summary;
        public String head_img;
        public int installapp;
        public String create_time;
        public String LANGUAGE;

        public String last_login_time;
        public int firstlogin;
        public int first;
        public int type;
        public int valid_email;
        public int status;
        public String last_time;
        public int valid_phone;
        public String testBeanName;
        public String birthday;
        // 使用者名字（中文+英文）
        public String name;
        // 使用者中文名字
        public String name_zh;
        // 使用者英文名字
        public String name_en;
    }

    /**
     * One entry per student in the students list, each carrying its own school, class and
     * permission fields.
     */
    public static class StudentsBean {
        public int userid;
        public int school_groups_id;
        // 学童中文名字+英文名字
        public String name;
        // 学童中文名字
        public String name_zh;
        // 学童英文名字
        public String name_en;
        public String birthday;
        public int level;
        public int score;
        public int age;
        public int sex;
        public String class_name;
        public String class_no;
        public int school_status;
        public String head_img;
        public String diary_bg;
        public String class_shortname;
        public String school_code;
        /**
         * The JSON key is default, a Java keyword, so fastjson maps it onto defaultX.
         */
        @JSONField(name = "default")
        public int defaultX;
        public int parent_num;
        public String school_name;
        public int is_free;
        public PurviewsBean purviews;
        // 判断是否为班主任
        public int ismaster;
        public static class PurviewsBean {
            public int attendance;
            public int leaveFuntion;
            public int skoolbo;
        }
    }
}
