/*
 * Same shape as SearchListBean: a success flag, an error message and models, here each holding a
 * Name. Field names mirror the reply's keys, so renaming one leaves it unset.
 */
package com.lab.web.bean;

import java.util.List;

/**
 * Reply of FHotWords/FGuessYouLike.
 */
public class YouLikeBean {
    private boolean IsBizSuccess;
    private String ErrMsg;
    private List<ModelsBean> Models;

    public boolean isIsBizSuccess() {
        return IsBizSuccess;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public List<ModelsBean> getModels() {
        return Models;
    }

    public static class ModelsBean {
        private String Name;

        public String getName() {
            return Name;
        }
    }
}
