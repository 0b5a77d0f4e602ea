package com.seldedor.betises;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int bgcolor1=0x7f050000;
        public static final int blue=0x7f050001;
        public static final int image_border_center=0x7f050004;
        public static final int image_border_end=0x7f050003;
        public static final int image_border_start=0x7f050002;
        public static final int blanc=0x7f050005;
        public static final int noir=0x7f050006;
        public static final int tableau=0x7f050007;
    }
    public static final class drawable {
        public static final int alert_dialog_icon=0x7f020000;
        public static final int angel=0x7f020001;
        public static final int bg_item_blue=0x7f020002;
        public static final int bg_item_pink=0x7f020003;
        public static final int bonne_conduite=0x7f020004;
        public static final int bookmark_folder=0x7f020005;
        public static final int cadre_photo=0x7f020006;
        public static final int cadre_photo_mini=0x7f020007;
        public static final int children=0x7f020008;
        public static final int devilgrin=0x7f020009;
        public static final int fond=0x7f02000a;
        public static final int fond_detail_blue=0x7f02000b;
        public static final int fond_detail_pink=0x7f02000c;
        public static final int fond_gradient=0x7f02000d;
        public static final int history=0x7f02000e;
        public static final int ic_launcher=0x7f02000f;
        public static final int ic_menu_add=0x7f020010;
        public static final int ic_menu_cancel=0x7f020011;
        public static final int ic_menu_export=0x7f020012;
        public static final int ic_menu_light=0x7f020013;
        public static final int ic_menu_tag=0x7f020014;
        public static final int icon48x48_1=0x7f020015;
        public static final int icon48x48_2=0x7f020016;
        public static final int kate=0x7f020017;
        public static final int kblackbox=0x7f020018;
        public static final int keditbookmarks=0x7f020019;
        public static final int knewstuff=0x7f02001a;
        public static final int malin=0x7f02001b;
        public static final int rounded_corner=0x7f02001c;
        public static final int setting=0x7f02001d;
        public static final int smiley=0x7f02001e;
        public static final int tongue=0x7f02001f;
        public static final int wink=0x7f020020;
    }
    public static final class id {
        public static final int ScrollView01=0x7f08000e;
        public static final int adView1=0x7f08002e;
        public static final int adView2=0x7f080030;
        public static final int adView3=0x7f080035;
        public static final int adView4=0x7f080038;
        public static final int btnBonneAction=0x7f080033;
        public static final int btnGrosseBetise=0x7f08002d;
        public static final int btnMoyenneBetise=0x7f08002b;
        public static final int btnPetiteBetise=0x7f080029;
        public static final int detailLinearLayout2=0x7f080027;
        public static final int detailRelativeLayout1=0x7f080031;
        public static final int imagePersonne=0x7f080023;
        public static final int imageView1=0x7f080005;
        public static final int img=0x7f080001;
        public static final int layoutItem=0x7f080000;
        public static final int layoutItemHisto=0x7f080006;
        public static final int layoutscroll=0x7f08000f;
        public static final int lblHistoDate=0x7f080007;
        public static final int lblHistoNote=0x7f08000c;
        public static final int lblHistoType=0x7f08000a;
        public static final int lblcommentaire_betise=0x7f08001f;
        public static final int lblnom=0x7f08001a;
        public static final int lblprenom=0x7f080018;
        public static final int linearLayouttab1=0x7f080022;
        public static final int linearLayouttab2=0x7f08002f;
        public static final int linearLayouttab3=0x7f080034;
        public static final int listviewperso=0x7f080039;
        public static final int lvHistorique=0x7f080036;
        public static final int mainLayout1=0x7f080037;
        public static final int mainRelativeLayout1=0x7f08003a;
        public static final int maintxtIntro=0x7f08003b;
        public static final int my_tabhost=0x7f080021;
        public static final int notePersonne=0x7f080025;
        public static final int ratingBar1=0x7f080004;
        public static final int rbgsexe=0x7f08001c;
        public static final int rbsexefille=0x7f08001e;
        public static final int rbsexegarcon=0x7f08001d;
        public static final int relativeLayout1=0x7f080028;
        public static final int relativeLayout2=0x7f08002a;
        public static final int relativeLayout3=0x7f08002c;
        public static final int textPrenomNom=0x7f080024;
        public static final int textRattrapage=0x7f080032;
        public static final int textView1=0x7f080010;
        public static final int textView2=0x7f080011;
        public static final int textView3=0x7f080012;
        public static final int textView4=0x7f080013;
        public static final int textView5=0x7f080014;
        public static final int textView6=0x7f080015;
        public static final int textView7=0x7f080016;
        public static final int textView8=0x7f080017;
        public static final int txtHistoCommentaire=0x7f080009;
        public static final int txtHistoDate=0x7f080008;
        public static final int txtHistonote=0x7f08000d;
        public static final int txtHistotype=0x7f08000b;
        public static final int txtNote=0x7f080026;
        public static final int txtcommentaire_betise=0x7f080020;
        public static final int txtitemnote=0x7f080003;
        public static final int txtitemprenom=0x7f080002;
        public static final int txtnom=0x7f08001b;
        public static final int txtprenom=0x7f080019;
    }
    public static final class layout {
        public static final int affichage_item=0x7f030000;
        public static final int affichage_item_historique=0x7f030001;
        public static final int aide=0x7f030002;
        public static final int ajouter_personne=0x7f030003;
        public static final int commentaire_betise=0x7f030004;
        public static final int detail_personne=0x7f030005;
        public static final int main=0x7f030006;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int btnNouveau=0x7f060001;
        public static final int mnuAjouter=0x7f060002;
        public static final int mnuParametres=0x7f060003;
        public static final int mnuAide=0x7f060004;
        public static final int mnuSupprimer=0x7f060005;
        public static final int mnuSupprimerHisto=0x7f060006;
        public static final int mnuExportHisto=0x7f060007;
        public static final int mnuModifier=0x7f060008;
        public static final int texte_intro=0x7f060009;
        public static final int texte_toast_bonus=0x7f06000a;
        public static final int texte_toast_bonus_point=0x7f06000b;
        public static final int lblprenom=0x7f06000c;
        public static final int lblnom=0x7f06000d;
        public static final int titredialogue=0x7f06000e;
        public static final int titredialogue_yes_no=0x7f06000f;
        public static final int titredialogue_modifier=0x7f060010;
        public static final int textebtn_ajouter=0x7f060011;
        public static final int textebtn_ok=0x7f060012;
        public static final int textebtn_annuler=0x7f060013;
        public static final int txtGarcon=0x7f060014;
        public static final int txtFille=0x7f060015;
        public static final int texte_toast_prenom=0x7f060016;
        public static final int lblcommentaire_betise=0x7f060017;
        public static final int titredialogue_commentaire=0x7f060018;
        public static final int lblHistoType=0x7f060019;
        public static final int lblHistoNote=0x7f06001a;
        public static final int lblHistoDate=0x7f06001b;
        public static final int texte_histo_chargement=0x7f06001c;
        public static final int texte_histo_sdcard_error=0x7f06001d;
        public static final int texte_histo_export=0x7f06001e;
        public static final int texte_histo_title_exportName=0x7f06001f;
        public static final int texte_histo_exportName=0x7f060020;
        public static final int titredialogue_del_histo=0x7f060021;
        public static final int texte_onglet_detail=0x7f060022;
        public static final int texte_onglet_rattrapage=0x7f060023;
        public static final int texte_onglet_historique=0x7f060024;
        public static final int texte_bouton_pb=0x7f060025;
        public static final int texte_bouton_mb=0x7f060026;
        public static final int texte_bouton_gb=0x7f060027;
        public static final int image_contentDescription=0x7f060028;
        public static final int texte_rattrapage=0x7f060029;
        public static final int inline_preferences=0x7f06002a;
        public static final int pref_titre_temps_bonus=0x7f06002b;
        public static final int pref_summary_temps_bonus=0x7f06002c;
        public static final int pref_dlg_titre_temps_bonus=0x7f06002d;
        public static final int preferences_from_xml=0x7f06002e;
        public static final int titredialogue_aide=0x7f06002f;
        public static final int texte_aide_titre_principe=0x7f060030;
        public static final int texte_aide_principe=0x7f060031;
        public static final int texte_aide_titre_detail=0x7f060032;
        public static final int texte_aide_detail=0x7f060033;
        public static final int texte_aide_titre_rattrapage=0x7f060034;
        public static final int texte_aide_rattrapage=0x7f060035;
        public static final int texte_aide_titre_historique=0x7f060036;
        public static final int texte_aide_historique=0x7f060037;
        public static final int titredialogue_tropfiche=0x7f060038;
        public static final int textedialogue_tropfiche=0x7f060039;
    }
    public static final class style {
        public static final int foodRatingBar=0x7f070000;
        public static final int myImageView=0x7f070001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
