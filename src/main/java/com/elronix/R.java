package com.elronix;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int allowed_chars = 2130968624;
        public static int char_representation = 2130968751;
        public static int denied_chars = 2130968949;
        public static int enable_ime_action = 2130968994;
        public static int hint_if_unfocused = 2130969126;
        public static int keep_hint = 2130969190;
        public static int mask = 2130969320;

        private attr() {
        }
    }

    public static final class drawable {
        public static int hawaii_map = 2131230883;
        public static int ic_elronix = 2131230893;

        private drawable() {
        }
    }

    public static final class string {
        public static int about_elronix_and_privacy = 2131886108;
        public static int client_error = 2131886173;
        public static int close = 2131886174;
        public static int connection_problem = 2131886202;
        public static int continue_ = 2131886203;
        public static int coppa_description = 2131886204;
        public static int coppa_title = 2131886205;
        public static int create_a_elronix_id = 2131886206;
        public static int create_a_elronix_id_description = 2131886207;
        public static int create_id_description_1 = 2131886208;
        public static int create_id_info_description = 2131886209;
        public static int create_your_elronix_account = 2131886210;
        public static int creating = 2131886211;
        public static int date_of_birth = 2131886214;
        public static int didnt_get_a_code = 2131886223;
        public static int email_address = 2131886229;
        public static int email_description = 2131886230;
        public static int enter_your_verification_code = 2131886231;
        public static int exit = 2131886234;
        public static int first_name = 2131886251;
        public static int elronix = 2131886252;
        public static int elronix_report_email = 2131886255;
        public static int full_name = 2131886256;
        public static int get_started = 2131886261;
        public static int got_it = 2131886266;
        public static int hawaii_info = 2131886267;
        public static int hawaii_title = 2131886268;
        public static int invitation_title = 2131886281;
        public static int just_now = 2131886284;
        public static int last_name = 2131886285;
        public static int login_description_1 = 2131886294;
        public static int login_description_2 = 2131886295;
        public static int login_title_1 = 2131886296;
        public static int login_title_2 = 2131886297;
        public static int logout_description = 2131886298;
        public static int minimagic_hint_message = 2131886592;
        public static int minimagic_hint_title = 2131886593;
        public static int minimagic_open_hint_dialog = 2131886594;
        public static int open_mail = 2131886476;
        public static int pay_with_elronix = 2131886487;
        public static int please_wait = 2131886489;
        public static int processing = 2131886490;
        public static int report = 2131886497;
        public static int report_an_issue = 2131886498;
        public static int report_email_message_body = 2131886499;
        public static int required = 2131886500;
        public static int residence = 2131886502;
        public static int residence_note = 2131886503;
        public static int restricted_region_copy = 2131886504;
        public static int restricted_region_title = 2131886505;
        public static int secret_code_description = 2131886516;
        public static int secret_code_full_description_1 = 2131886517;
        public static int secret_code_full_description_2 = 2131886518;
        public static int secret_code_short_description = 2131886519;
        public static int send_email = 2131886522;
        public static int sign_in_description = 2131886531;
        public static int sign_in_to_elronix = 2131886532;
        public static int something_went_wrong = 2131886537;
        public static int term_of_service = 2131886557;
        public static int term_of_use = 2131886558;
        public static int term_of_use_description_compose = 2131886559;
        public static int to = 2131886561;
        public static int verify_email_description = 2131886569;
        public static int verify_your_email_address = 2131886570;
        public static int we_are_sorry_we_encountered_a_problem = 2131886571;
        public static int whats_your_email_address = 2131886573;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Elronix = 2131952202;

        private style() {
        }
    }

    public static final class styleable {
        public static int MaskedDateText_allowed_chars = 0;
        public static int MaskedDateText_char_representation = 1;
        public static int MaskedDateText_denied_chars = 2;
        public static int MaskedDateText_enable_ime_action = 3;
        public static int MaskedDateText_hint_if_unfocused = 4;
        public static int MaskedDateText_keep_hint = 5;
        public static int MaskedDateText_mask = 6;
        public static int[] MaskedDateText = {R.attr.allowed_chars, R.attr.char_representation, R.attr.denied_chars, R.attr.enable_ime_action, R.attr.hint_if_unfocused, R.attr.keep_hint, R.attr.mask};

        private styleable() {
        }
    }
}
