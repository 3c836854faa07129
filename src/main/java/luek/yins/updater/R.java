package luek.yins.updater;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int blackish = 2131099686;
        public static final int greyish = 2131099750;
        public static final int menuBackground = 2131100352;
        public static final int menuBackgroundDark = 2131100353;
        public static final int menuBorder = 2131100354;
        public static final int menuCategory = 2131100355;
        public static final int menuItemBackground = 2131100356;
        public static final int menuLogin = 2131100357;
        public static final int menuSubtitle = 2131100358;
        public static final int menuTitle = 2131100359;
        public static final int redish = 2131100426;
        public static final int versionLabelBeige = 2131100446;
        public static final int whitish = 2131100455;

        private color() {
        }
    }

    public static final class drawable {
        public static final int actionbar = 2131230839;
        public static final int actionbarselectable = 2131230840;
        public static final int actionbarselectablepressed = 2131230841;
        public static final int progress = 2131230976;

        private drawable() {
        }
    }

    public static final class id {
        public static final int contentLayout = 2131296425;
        public static final int progressBarShop = 2131296679;
        public static final int shop = 2131296725;
        public static final int shopBg = 2131296726;
        public static final int shopLayout = 2131296727;
        public static final int storeBuyHint = 2131296760;
        public static final int storeDownloadHint = 2131296761;
        public static final int storeTaskList = 2131296762;
        public static final int storeTaskListTitle = 2131296763;

        private id() {
        }
    }

    public static final class layout {
        public static final int content = 2131492923;

        private layout() {
        }
    }

    public static final class string {
        public static final int CHECKING_DONWLOAD_FAILED = 2131820544;
        public static final int DEVICE_WENT_OFFLINE = 2131820545;
        public static final int DOWNLOAD_DISABLED = 2131820546;
        public static final int DOWNLOAD_FAILED = 2131820547;
        public static final int EXTRACT_FAILED = 2131820548;
        public static final int FILE_NOT_DOWNLOADED = 2131820549;
        public static final int HASH_NOT_MACHING_FOR_DOWNLOADED_FILE = 2131820550;
        public static final int HTTP_ENTITY_IS_NULL = 2131820551;
        public static final int HTTP_ILLEGAL_STATE = 2131820552;
        public static final int HTTP_IO_ERROR = 2131820553;
        public static final int HTTP_MAX_TRIES_REACHED = 2131820554;
        public static final int INTERNETCONNECTION_NOT_EXIST = 2131820555;
        public static final int INTERNET_BROKEN = 2131820556;
        public static final int MD5_CHECK_FAILED = 2131820557;
        public static final int MD5_IS_NULL = 2131820558;
        public static final int SD_DIR_CREATION_FAILED = 2131820559;
        public static final int SD_NOT_WRITEABLE = 2131820560;
        public static final int STORE_CLEANUP_FAILED = 2131820561;
        public static final int WLAN_WITHOUT_INTERNET = 2131820562;
        public static final int app_name = 2131820591;

        public static final int error = 2131820615;
        public static final int exit = 2131820618;
        public static final int forward = 2131820624;
        public static final int iab_restore_failure = 2131820627;
        public static final int iab_restore_failure_title = 2131820628;
        public static final int loadingDataOffline = 2131820638;
        public static final int loadingDataOnline = 2131820639;
        public static final int noConnection = 2131820753;

        private string() {
        }
    }

    public static final class style {
        public static final int AppActionBar = 2131886092;
        public static final int AppTheme = 2131886093;
        public static final int AppTheme_ActionBar_TitleTextStyle = 2131886094;

        private style() {
        }
    }
}
