package fr.pritevo.mobile.moncompte;

/**
 *  Référence des resources
 */
public final class R {
    public static final class mipmap {
        public static int ic_launcher=2131558400;
    }
    public static final class string {
        public static int activity_name=2131689500;
        public static int app_name=2131689502;
        public static int default_web_client_id=2131689530;
        public static int firebase_database_url=2131689539;
        public static int gcm_defaultSenderId=2131689540;
        public static int google_api_key=2131689542;
        public static int google_app_id=2131689543;
        public static int google_crash_reporting_api_key=2131689544;
        public static int google_storage_bucket=2131689545;
        public static int launcher_name=2131689546;
        public static int project_id=2131689547;
    }
    public static final class color {
        public static int cdv_splashscreen_background=2131099692;
    }
    public static final class xml {
        public static int cdv_core_file_provider_paths=2131886080;
        public static int config=2131886081;
        public static int provider_paths=2131886082;
    }
    public static final class style {
        public static int Theme_App_SplashScreen=2131755260;
        public static int TransparentTheme=2131755296;
    }
    public static final class layout {
        public static int biometric_activity=2131492892;
    }
    public static final class drawable {
        public static int ic_action_next_item=2131230943;
        public static int ic_action_previous_item=2131230944;
        public static int ic_action_remove=2131230945;
        public static int ic_cdv_splashscreen=2131230952;
        public static int icon_notif=2131230954;
    }
    public static final class raw {
        public static int sound=2131623937;
    }
}
