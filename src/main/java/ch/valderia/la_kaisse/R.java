package ch.valderia.la_kaisse;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int assets_images_logo_simple = 2131165303;

    public static int assets_images_logo_simple_light = 2131165304;

    public static int assets_images_logolakaisse_darkmode = 2131165305;

    public static int assets_images_logolakaisse_lightmode = 2131165306;

    public static int ic_amount_due = 2131165323;

    public static int ic_change = 2131165331;

    public static int ic_paid = 2131165343;

    public static int ic_receipt = 2131165344;

    public static int ic_shopping_cart = 2131165347;

    public static int ic_total = 2131165348;

    public static int node_modules_reactnativeuidatepicker_lib_module_assets_images_arrow_left = 2131165409;

    public static int node_modules_reactnativeuidatepicker_lib_module_assets_images_arrow_right = 2131165410;

    public static int rn_edit_text_material = 2131165428;
  }

  public static final class id {
    private id() {}

    public static int amountDueHighlight = 2131230805;

    public static int amountDueLabel = 2131230806;

    public static int amountDueValue = 2131230807;

    public static int changeContainer = 2131230841;

    public static int changeLabel = 2131230842;

    public static int changeView = 2131230843;

    public static int itemsContainer = 2131230959;

    public static int paidContainer = 2131231068;

    public static int paidLabel = 2131231069;

    public static int paidView = 2131231070;

    public static int qrCodeAmount = 2131231088;

    public static int qrCodeContainer = 2131231089;

    public static int qrCodeImage = 2131231090;

    public static int qrCodeLabel = 2131231091;

    public static int scrollView = 2131231124;

    public static int subtitleView = 2131231172;

    public static int titleView = 2131231208;

    public static int totalAmount = 2131231213;

    public static int totalContainer = 2131231214;

    public static int totalIcon = 2131231215;

    public static int totalView = 2131231216;

    public static int welcomeContainer = 2131231252;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131296324;
  }

  public static final class layout {
    private layout() {}

    public static int presentation_customer_display = 2131427436;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_background = 2131558401;

    public static int ic_launcher_foreground = 2131558402;

    public static int ic_launcher_monochrome = 2131558403;

    public static int ic_launcher_round = 2131558404;
  }

  public static final class raw {
    private raw() {}

    public static int barcode_error = 2131689472;

    public static int keep = 2131689473;

    public static int node_modules_reactnativevectoricons_fontawesome_fonts_fontawesome = 2131689474;

    public static int node_modules_reactnativevectoricons_ionicons_fonts_ionicons = 2131689475;

    public static int node_modules_reactnativevectoricons_materialdesignicons_fonts_materialdesignicons = 2131689476;

    public static int node_modules_reactnativevectoricons_materialicons_fonts_materialicons = 2131689477;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131755037;

    public static int customer_display_amount_due = 2131755089;

    public static int customer_display_amount_to_pay = 2131755090;

    public static int customer_display_change = 2131755091;

    public static int customer_display_currency = 2131755092;

    public static int customer_display_paid = 2131755093;

    public static int customer_display_payment_method_pimpay = 2131755094;

    public static int customer_display_total = 2131755095;

    public static int customer_display_total_paid = 2131755096;

    public static int customer_display_your_change = 2131755097;

    public static int react_native_dev_server_ip = 2131755230;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131820558;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131951616;

    public static int network_security_config = 2131951618;
  }
}
