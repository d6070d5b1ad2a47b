package com.elronix.spend;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int c1=0x7f080083;
    public static int c2=0x7f080084;
    public static int ic_done=0x7f080140;
    public static int ic_elronix=0x7f0800ad;
    public static int icon_check_circle=0x7f080141;
    public static int icon_check_circle_dark=0x7f080142;
    public static int icon_cycle=0x7f080143;
    public static int icon_cycle_dark=0x7f080144;
  }
  public static final class string {
    private string() {}

    public static int _continue=0x7f120000;
    public static int account_deletion_pending=0x7f12001d;
    public static int account_email=0x7f12001e;
    public static int add_assets=0x7f12001f;
    public static int advanced=0x7f120020;
    public static int always=0x7f120022;
    public static int amount_you_can_spend=0x7f120023;
    public static int applied_to_this_payment=0x7f120027;
    public static int applied_to_your_next_payment=0x7f120028;
    public static int available=0x7f120029;
    public static int available_to_spend=0x7f12002a;
    public static int back=0x7f12002b;
    public static int balance=0x7f12002c;
    public static int balance_not_yet_available=0x7f12002d;
    public static int balance_restrictions_copy1=0x7f12002e;
    public static int balance_restrictions_copy2=0x7f12002f;
    public static int best_exchange_rate=0x7f120030;
    public static int buy_digital_currency_in_person=0x7f120037;
    public static int coming_soon=0x7f120062;
    public static int completed=0x7f120075;
    public static int confirm=0x7f120076;
    public static int confirm_deletion=0x7f120077;
    public static int confirm_deletion_copy=0x7f120078;
    public static int data_and_privacy=0x7f120084;
    public static int data_and_privacy_copy=0x7f120085;
    public static int default_asset=0x7f120087;
    public static int delete_account_copy=0x7f12008b;
    public static int delete_account_pending_copy=0x7f12008c;
    public static int delete_your_elronix_account=0x7f12008d;
    public static int details=0x7f12008e;
    public static int done=0x7f120090;
    public static int dont_reveal_anything=0x7f120091;
    public static int edit=0x7f120093;
    public static int email=0x7f120094;
    public static int export_debug_data=0x7f12009c;
    public static int fee_less_than=0x7f1200a1;
    public static int few_wrong_assets_copy=0x7f1200a2;
    public static int find_places_to_pay=0x7f1200a3;
    public static int elronix=0x7f1200ac;
    public static int elronix_account_full_coverage_copy=0x7f1200ad;
    public static int elronix_add_to_cart=0x7f120203;
    public static int elronix_approve=0x7f12020a;
    public static int elronix_close=0x7f120204;
    public static int elronix_convert_entered_amount_message=0x7f120205;
    public static int elronix_convert_entered_amount_title=0x7f120206;
    public static int elronix_id=0x7f1200ae;
    public static int elronix_input_amount_slider_text=0x7f120207;
    public static int elronix_label_pay=0x7f120208;
    public static int elronix_merchant_fallback_title=0x7f120209;
    public static int get_started=0x7f1200b5;
    public static int got_it=0x7f1200ba;
    public static int help=0x7f1200be;
    public static int help_tips_title=0x7f1200bf;
    public static int hide_short_balances=0x7f1200c1;
    public static int how_to_pay=0x7f1200c2;
    public static int in_your_elronix_account=0x7f1200c7;
    public static int joined_in=0x7f1200cb;
    public static int just_now=0x7f1200cc;
    public static int last_used=0x7f1200ce;
    public static int learn_more=0x7f1200cf;
    public static int learn_more_link=0x7f1200d0;
    public static int limits_and_features=0x7f1200d1;
    public static int limits_and_features_footer=0x7f1200d2;
    public static int load=0x7f1200d4;
    public static int location=0x7f1200d5;
    public static int make_payments_using_digital_currency=0x7f120124;
    public static int manage_id=0x7f120125;
    public static int many_wrong_assets_copy=0x7f120126;
    public static int maximum_amount=0x7f12013d;
    public static int maybe_later=0x7f12013e;
    public static int minimum_amount=0x7f120142;
    public static int more_instant_payments=0x7f120143;
    public static int network_fee=0x7f120183;
    public static int network_fee_cannot_be_loaded=0x7f120184;
    public static int no_assets_available=0x7f120185;
    public static int no_network_fees=0x7f120186;
    public static int not_enough_for_this_payment=0x7f120187;
    public static int not_now=0x7f120188;
    public static int not_passed_assets_copy=0x7f120189;
    public static int nothing_to_spend=0x7f12018b;
    public static int open_mail=0x7f12018c;
    public static int pay=0x7f120192;
    public static int pay_merchant=0x7f120193;
    public static int pay_now=0x7f120194;
    public static int pay_remaining=0x7f120195;
    public static int pay_using=0x7f120196;
    public static int pay_with_elronix=0x7f120197;
    public static int payment_privacy_enabled=0x7f120198;
    public static int processing=0x7f12019a;
    public static int refreshing_assets=0x7f1201a0;
    public static int report_an_issue=0x7f1201a2;
    public static int reset_time=0x7f1201a5;
    public static int retry=0x7f1201aa;
    public static int review_before_signing=0x7f1201ab;
    public static int saving=0x7f1201ad;
    public static int sdk_version=0x7f1201af;
    public static int security=0x7f1201b8;
    public static int sending=0x7f1201bb;
    public static int session_expired=0x7f1201bc;
    public static int session_expired_copy=0x7f1201bd;
    public static int settings=0x7f1201be;
    public static int show_your_code_to_pay=0x7f1201bf;
    public static int sign_in=0x7f1201c2;
    public static int sign_out=0x7f1201c5;
    public static int sign_out_copy=0x7f1201c6;
    public static int sign_out_of_elronix=0x7f1201c7;
    public static int signing=0x7f1201c8;
    public static int spend=0x7f1201ca;
    public static int spend_limit=0x7f1201cb;
    public static int to=0x7f1201e1;
    public static int updating=0x7f1201e5;
    public static int upgrade_id=0x7f1201e6;
    public static int us_dollars=0x7f1201e7;
    public static int using=0x7f1201e8;
    public static int weekly_limit=0x7f1201ec;
    public static int your_elronix_account=0x7f1201ee;
  }
}
