/*
 * Holds the user profile lookup lists for education, income, marriage, professional and sex, each
 * a list of entries whose data field carries one key and one value string. The five entry classes
 * and their data classes share the same shape but are separate types, so each list accepts only
 * its own. Every class here is Serializable; fields inherited from BaseBean, which is not
 * Serializable, are left out of the stream and come back from its no-arg constructor.
 */
package com.lorrazo.gzgszx.bean.Mine;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户个人信息的字典数据
 */

public class UserDictionary extends BaseBean implements Serializable{

    public UserdictionaryBean userdictionary;

    /**
     * Static nested, so it can be created without an enclosing UserDictionary.
     */
    public static class UserdictionaryBean  implements Serializable{
        public ArrayList<EducationBean> education;
        public ArrayList<IncomeBean> income;
        public ArrayList<MarriageBean> marriage;
        public ArrayList<ProfessionalBean> professional;
        public ArrayList<SexBean> sex;

        public static class ProfessionalBean implements Serializable{
            public DataBeanXXXX data;

            public static class DataBeanXXXX implements Serializable{
                public String key;
                public String value;
            }
        }

        public static class MarriageBean implements Serializable{
            public DataBeanXXX data;

            public static class DataBeanXXX implements Serializable{
                public String key;
                public String value;
            }
        }

        public static class EducationBean implements Serializable{
            public DataBeanXX data;

            public static class DataBeanXX implements Serializable{
                public String key;
                public String value;
            }
        }

        public static class IncomeBean implements Serializable{
            public DataBeanX data;

            public static class DataBeanX implements Serializable{
                public String key;
                public String value;
            }
        }

        public static class SexBean implements Serializable{
            public DataBean data;

            public static class DataBean implements Serializable{
                public String key;
                public String value;
            }
        }
    }
}
