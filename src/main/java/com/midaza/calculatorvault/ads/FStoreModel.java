/*
 * Holds three base-URL strings as a plain mutable bean, with no annotations or logic. Each getter
 * returns whatever its setter last stored, or null before any set, and none of the three ever
 * falls back to another.
 */
package com.midaza.calculatorvault.ads;

public class FStoreModel {

        public String getBase_url() {
            return base_url;
        }

        public String getBase_url_live() {
            return base_url_live;
        }

        public String getBase_url_test() {
            return base_url_test;
        }

        private String base_url;

        public void setBase_url(String base_url) {
            this.base_url = base_url;
        }

        public void setBase_url_live(String base_url_live) {
            this.base_url_live = base_url_live;
        }

        public void setBase_url_test(String base_url_test) {
            this.base_url_test = base_url_test;
        }

        private String base_url_live;
        private String base_url_test;
    }
