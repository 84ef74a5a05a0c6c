package com.torsanex.aseanpro;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034854;

        private color() {}
    }

    public static final class dimen {
        public static int fab_margin = 2131099792;

        private dimen() {}
    }

    public static final class drawable {
        public static int asean_chess_logo_512x512 = 2131165304;
        public static int asean_chess_pro_logo_512x512 = 2131165305;
        public static int ic_asean_chess_logo = 2131165322;
        public static int ic_launcher_background = 2131165326;
        public static int ic_launcher_background_white = 2131165327;
        public static int ic_launcher_foreground = 2131165328;
        public static int ic_launcher_foreground_new = 2131165329;
        public static int ic_reset = 2131165337;
        public static int ic_stop = 2131165339;
        public static int ic_surrender_flag = 2131165340;

        private drawable() {}
    }

    public static final class id {
        public static int FirstFragment = 2131230725;
        public static int SecondFragment = 2131230733;
        public static int action_FirstFragment_to_SecondFragment = 2131230773;
        public static int action_SecondFragment_to_FirstFragment = 2131230774;
        public static int action_board_design = 2131230782;
        public static int action_dot_color = 2131230786;
        public static int action_engine = 2131230787;
        public static int action_export_pgn = 2131230788;
        public static int action_feedback = 2131230789;
        public static int action_flip_board = 2131230790;
        public static int action_import_pgn = 2131230792;
        public static int action_load_game = 2131230793;
        public static int action_piece_design = 2131230799;
        public static int action_products = 2131230800;
        public static int action_profile = 2131230801;
        public static int action_rules = 2131230802;
        public static int action_save_game = 2131230803;
        public static int action_share_game = 2131230804;
        public static int action_time_control = 2131230806;
        public static int board_blue = 2131230833;
        public static int board_classic = 2131230834;
        public static int board_dark = 2131230835;
        public static int board_wood = 2131230836;
        public static int btn_backward = 2131230842;
        public static int btn_dialog_new_game = 2131230843;
        public static int btn_dialog_replay = 2131230844;
        public static int btn_dialog_save_share = 2131230845;
        public static int btn_dialog_stronger = 2131230846;
        public static int btn_forward = 2131230847;
        public static int btn_play_pause = 2131230848;
        public static int btn_start = 2131230849;
        public static int btn_stop = 2131230850;
        public static int btn_surrender = 2131230851;
        public static int button_second = 2131230853;
        public static int chess_board = 2131230868;
        public static int control_bar = 2131230885;
        public static int design_classic = 2131230902;
        public static int design_high_visibility = 2131230903;
        public static int design_high_visibility_yellow = 2131230904;
        public static int design_letters = 2131230905;
        public static int design_solid = 2131230910;
        public static int design_solid_red = 2131230911;
        public static int design_solid_yellow = 2131230912;
        public static int design_standard = 2131230913;
        public static int dialog_next_prompt = 2131230915;
        public static int dialog_notations = 2131230916;
        public static int dialog_result_message = 2131230917;
        public static int dialog_result_title = 2131230918;
        public static int dot_gray = 2131230926;
        public static int dot_green = 2131230927;
        public static int dot_pink = 2131230928;
        public static int dot_yellow = 2131230929;
        public static int engine_alex_valdez = 2131230949;
        public static int engine_bag_iw = 2131230950;
        public static int engine_clock = 2131230951;
        public static int engine_giliw = 2131230952;
        public static int engine_greedy = 2131230953;
        public static int engine_igorot_gambit = 2131230954;
        public static int engine_info = 2131230955;
        public static int engine_maharlika = 2131230956;
        public static int engine_name_text = 2131230957;
        public static int engine_random = 2131230958;
        public static int evaluation_bar_container = 2131230961;
        public static int evaluation_black_space = 2131230962;
        public static int evaluation_white = 2131230963;
        public static int fragment_root = 2131230982;
        public static int main = 2131231028;
        public static int moves_scroll = 2131231064;
        public static int moves_text = 2131231065;
        public static int nav_graph = 2131231091;
        public static int nav_host_fragment_content_main = 2131231093;
        public static int player_clock = 2131231144;
        public static int player_info = 2131231145;
        public static int player_name_text = 2131231146;
        public static int product_books = 2131231150;
        public static int product_clocks = 2131231151;
        public static int product_others = 2131231152;
        public static int product_sets = 2131231153;
        public static int splash_text = 2131231210;
        public static int start_card = 2131231225;
        public static int switch_item = 2131231233;
        public static int textview_second = 2131231264;
        public static int time_10_5 = 2131231266;
        public static int time_15_3 = 2131231267;
        public static int time_1_3 = 2131231268;
        public static int time_3_2 = 2131231269;
        public static int time_3_3 = 2131231270;
        public static int time_5_3 = 2131231271;
        public static int toolbar = 2131231276;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int content_main = 2131427358;
        public static int dialog_game_over = 2131427375;
        public static int fragment_first = 2131427376;
        public static int fragment_second = 2131427377;
        public static int menu_switch = 2131427397;

        private layout() {}
    }

    public static final class menu {
        public static int menu_main = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class navigation {
        public static int nav_graph = 2131689472;

        private navigation() {}
    }

    public static final class string {
        public static int action_board_design = 2131820571;
        public static int action_dot_color = 2131820572;
        public static int action_engine = 2131820573;
        public static int action_export_pgn = 2131820574;
        public static int action_feedback = 2131820575;
        public static int action_flip_board = 2131820576;
        public static int action_import_pgn = 2131820577;
        public static int action_load_game = 2131820578;
        public static int action_piece_design = 2131820579;
        public static int action_products = 2131820580;
        public static int action_profile = 2131820581;
        public static int action_rules = 2131820582;
        public static int action_save_game = 2131820583;
        public static int action_settings = 2131820584;
        public static int action_share_game = 2131820585;
        public static int action_time_control = 2131820586;
        public static int app_name = 2131820588;
        public static int board_blue = 2131820590;
        public static int board_classic = 2131820591;
        public static int board_dark = 2131820592;
        public static int board_wood = 2131820593;
        public static int cancel = 2131820600;
        public static int design_classic = 2131820605;
        public static int design_high_visibility = 2131820606;
        public static int design_high_visibility_yellow = 2131820607;
        public static int design_letters = 2131820608;
        public static int design_solid = 2131820609;
        public static int design_solid_red = 2131820610;
        public static int design_solid_yellow = 2131820611;
        public static int design_standard = 2131820612;
        public static int dot_gray = 2131820614;
        public static int dot_green = 2131820615;
        public static int dot_pink = 2131820616;
        public static int dot_yellow = 2131820617;
        public static int engine_alex_valdez = 2131820618;
        public static int engine_bag_iw = 2131820619;
        public static int engine_giliw = 2131820620;
        public static int engine_greedy = 2131820621;
        public static int engine_igorot_gambit = 2131820622;
        public static int engine_maharlika = 2131820623;
        public static int engine_random = 2131820624;
        public static int enter_name_hint = 2131820625;
        public static int first_fragment_label = 2131820631;
        public static int lorem_ipsum = 2131820635;
        public static int next = 2131820738;
        public static int previous = 2131820744;
        public static int product_books = 2131820745;
        public static int product_clocks = 2131820746;
        public static int product_others = 2131820747;
        public static int product_sets = 2131820748;
        public static int profile_title = 2131820749;
        public static int programmer_name = 2131820750;
        public static int rules_content = 2131820751;
        public static int rules_title = 2131820752;
        public static int save = 2131820753;
        public static int second_fragment_label = 2131820758;
        public static int splash_text = 2131820761;
        public static int start_card_text = 2131820762;
        public static int time_10_5 = 2131820764;
        public static int time_15_3 = 2131820765;
        public static int time_1_3 = 2131820766;
        public static int time_3_2 = 2131820767;
        public static int time_3_3 = 2131820768;
        public static int time_5_3 = 2131820769;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_AseanPro = 2131886169;
        public static int Theme_AseanPro = 2131886626;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {}
    }
}
