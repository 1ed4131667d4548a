/*
 * Wraps the list of payment channels under the key acqData, with Channel as the element type.
 * getAcqData creates and stores an empty list the first time it finds none, so callers can iterate
 * or add without a null check. Channel is Serializable and mostly read-only; only acqMerchantNo
 * and tag have setters.
 */
package com.elnolor.com.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The channel list of request 390013, {"acqData":[...]} (filled by Gson).
 */
public class ChannelBean {

    private List<Channel> acqData;

    /** Mutable; never null. */
    public List<Channel> getAcqData() {
        if (acqData == null) {
            // The new list is stored and not just returned, so items added to the result stay in
            // the bean.
            acqData = new ArrayList<Channel>();
        }
        return acqData;
    }

    /** A payment channel. */
    public static class Channel implements Serializable {

        /**
         * Only the limit, remark, isld and tag getters guard against null; the rest return the
         * field as parsed, possibly null.
         */
        private String channelName;
        private String remark;
        private String rate;
        private String limit;
        private String t0date;
        private String iszixuan;
        private String isluodi;
        private String isld;
        private String acqcode;
        private String acqMerchantNo;
        private String tag;
        private String number;

        public String getChannelName() {
            return channelName;
        }

        /** Never null. */
        public String getRemark() {
            return remark == null ? "" : remark;
        }

        /**
         * The rate carries no percent sign; TravelFlatActivity appends "%" when showing it.
         */
        public String getRate() {
            return rate;
        }

        /** "min-max/笔"; never null. */
        public String getLimit() {
            return limit == null ? "" : limit;
        }

        public String getT0date() {
            return t0date;
        }

        public String getIszixuan() {
            return iszixuan;
        }

        public String getIsluodi() {
            return isluodi;
        }

        /** "1" = area-based; never null. */
        public String getIsld() {
            return isld == null ? "" : isld;
        }

        public String getAcqcode() {
            return acqcode;
        }

        public String getAcqMerchantNo() {
            return acqMerchantNo;
        }

        public void setAcqMerchantNo(String acqMerchantNo) {
            this.acqMerchantNo = acqMerchantNo;
        }

        /** "1" unselected (also when unset), "2" selected. */
        public String getTag() {
            return tag == null ? "1" : tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getNumber() {
            return number;
        }
    }
}
