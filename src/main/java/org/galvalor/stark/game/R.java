package org.galvalor.stark.game;

public final class R {
    public static final class id {
        public static int add_banner_view = com.sylatec.library.R.id.add_banner_view;
    }
}
