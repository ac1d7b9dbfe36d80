package com.example.lib_network.util;

import android.text.TextUtils;

/**
 * 手机号、姓名脱敏与身份证号校验
 */
public class PhoneUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 11-digit numbers keep the first three and last four digits: 13812345678 shows 138****5678.
     * Anything else is returned as it is ("" for null).
     */
    public static String changePhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * Every character but the last becomes "*": 张三 shows *三.
     */
    public static String changeName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * An 18-character resident ID number: area, birth date (1800-2099), sequence and the ISO 7064
     * MOD 11-2 check character (X or x for 10).
     */
    public static boolean isIdCardNum(String id) {
        if (id == null || !id.matches("[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
