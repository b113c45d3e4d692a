package com.garvetor.android.crossapp;

public final class R {
    /**
     * Private constructor to enforce the noninstantiability.
     */
    private R() {
    }

    public static final class string {
        public static final int must_update_telsavel = 2131755635;

        /**
         * Private constructor to enforce the noninstantiability.
         */
        private string() {
        }
    }
}
