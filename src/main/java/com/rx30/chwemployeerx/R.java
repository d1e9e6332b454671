package com.rx30.chwemployeerx;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int button_text=0x7f070000;
        public static final int color=0x7f070001;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int accept=0x7f020001;
        public static final int appicon=0x7f020002;
        public static final int background=0x7f020003;
        public static final int background_light=0x7f020004;
        public static final int barcode=0x7f020005;
        public static final int edit=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int kingdrug_title=0x7f020008;
        public static final int light_background=0x7f020009;
        public static final int overlay_logo=0x7f02000a;
        public static final int pharmacy_title_info=0x7f02000b;
        public static final int pharmacy_title_main=0x7f02000c;
        public static final int phone=0x7f02000d;
        public static final int shape_btn_back=0x7f02000e;
        public static final int shape_btn_black=0x7f02000f;
        public static final int shape_btn_blue=0x7f020010;
        public static final int shape_btn_scan=0x7f020011;
        public static final int shape_btn_send=0x7f020012;
        public static final int shape_btn_widget=0x7f020013;
        public static final int shape_btn_widget_highlight=0x7f020014;
        public static final int shape_roundrect=0x7f020015;
        public static final int shape_roundrectoutline=0x7f020016;
        public static final int spinner_default=0x7f020017;
        public static final int spinner_lined=0x7f020018;
        public static final int visit_site=0x7f020019;
        public static final int warning=0x7f02001a;
    }
    public static final class id {
        public static final int activityRoot=0x7f090000;
        public static final int barNav=0x7f090001;
        public static final int btnCloseModal=0x7f090013;
        public static final int btnScan=0x7f090004;
        public static final int btnSubmitRx=0x7f09000c;
        public static final int imgTitleIcon=0x7f090010;
        public static final int lblDeliveryMethod=0x7f090009;
        public static final int lblPharmacyNotes=0x7f09000d;
        public static final int menu_about=0x7f090016;
        public static final int menu_call=0x7f090015;
        public static final int menu_feedback=0x7f090014;
        public static final int pbar_submitting=0x7f090007;
        public static final int scan_image=0x7f090005;
        public static final int section1=0x7f090003;
        public static final int section2=0x7f090008;
        public static final int section3=0x7f09000b;
        public static final int spnDeliveryMethod=0x7f09000a;
        public static final int titleBar=0x7f09000f;
        public static final int title_image=0x7f090002;
        public static final int txtMsg=0x7f09000e;
        public static final int txtResultMsg=0x7f090012;
        public static final int txtResultTitle=0x7f090011;
        public static final int txtRxNum=0x7f090006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int resultmodal=0x7f030001;
        public static final int spinner_item=0x7f030002;
    }
    public static final class menu {
        public static final int refillrx_menu=0x7f080000;
    }
    public static final class raw {
        public static final int beep=0x7f040000;
    }
    public static final class string {
        public static final int SENDING_REQUEST_TEXT=0x7f050000;
        public static final int about_text=0x7f050001;
        public static final int app_name=0x7f050002;
        public static final int btnScan_cdesc=0x7f050003;
        public static final int btnScan_text=0x7f050004;
        public static final int btnSubmitRx_text=0x7f050005;
        public static final int close_text=0x7f050006;
        public static final int err_scan_text=0x7f050007;
        public static final int err_storenotfound_text=0x7f050008;
        public static final int invalid_phone_number=0x7f050009;
        public static final int invalid_rx_number=0x7f05000a;
        public static final int lblDeliveryMethod_text=0x7f05000b;
        public static final int lblHomeTitle_text=0x7f05000c;
        public static final int lblPharmacyNotes_text=0x7f05000d;
        public static final int lblPharmacy_text=0x7f05000e;
        public static final int lblRxNum_text=0x7f05000f;
        public static final int lblSetPharmacy_text=0x7f050010;
        public static final int result_status_icon_cdesc=0x7f050011;
        public static final int setPharmacy_prompt=0x7f050012;
        public static final int status_delivered=0x7f050013;
        public static final int status_invalid_license=0x7f050014;
        public static final int status_invalid_patient_id=0x7f050015;
        public static final int status_invalid_rx_number=0x7f050016;
        public static final int status_invalid_store_id=0x7f050017;
        public static final int status_refill_error=0x7f050018;
        public static final int status_refill_pending=0x7f050019;
        public static final int status_refill_picked_up=0x7f05001a;
        public static final int status_refill_ready=0x7f05001b;
        public static final int status_refill_requested=0x7f05001c;
        public static final int status_request_failed=0x7f05001d;
        public static final int status_request_unknown=0x7f05001e;
        public static final int status_rx30_unresponsive=0x7f05001f;
        public static final int status_rx_list_empty=0x7f050020;
        public static final int status_store_ineligible=0x7f050021;
        public static final int status_store_offline=0x7f050022;
        public static final int status_success=0x7f050023;
        public static final int status_timeout=0x7f050024;
        public static final int status_unknown=0x7f050025;
        public static final int store_not_found=0x7f050026;
        public static final int txtMsg_hint=0x7f050027;
        public static final int txtRxNum_hint=0x7f050028;
    }
    public static final class style {
        public static final int Theme_Transparent=0x7f060000;
        public static final int lblFont=0x7f060001;
        public static final int lblFontSmall=0x7f060002;
        public static final int sendFont=0x7f060003;
        public static final int titleFont=0x7f060004;
        public static final int titleFontModal=0x7f060005;
        public static final int valFont=0x7f060006;
    }
}
