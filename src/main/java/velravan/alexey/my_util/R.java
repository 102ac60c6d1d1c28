package velravan.alexey.my_util;

public final class R {
    public static final class drawable {
        public static final int ad_logo=0x7f020033;
        public static final int bronze=0x7f020037;
        public static final int button_fon_wight=0x7f020038;
        public static final int chameleon_logo=0x7f020039;
        public static final int close=0x7f02003a;
        public static final int digital_bomb_logo=0x7f020055;
        public static final int enot=0x7f020056;
        public static final int gold=0x7f020058;
        public static final int grass=0x7f020059;
        public static final int knives_logo=0x7f020060;
        public static final int load_fon=0x7f020062;
        public static final int oblaka=0x7f020064;
        public static final int sapper_logo=0x7f020068;
        public static final int silver=0x7f02006a;
        public static final int smasher_logo=0x7f02006b;
        public static final int strings_fon=0x7f02006d;
        public static final int tanks_logo=0x7f02006e;
        public static final int zigzag_logo=0x7f020070;
    }
    public static final class id {
        public static final int main=0x7f0b0056;
    }
    public static final class layout {
        public static final int activity_main=0x7f030017;
        public static final int ivengo=0x7f030018;
    }
    public static final class string {
        public static final int app_name=0x7f0c000f;
    }
}
