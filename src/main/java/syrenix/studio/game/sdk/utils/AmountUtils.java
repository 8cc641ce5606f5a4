/*
 * Reads the "amount" string from SdkRoot and converts it to an int, a float or a cent value. Every
 * conversion assumes the string is a whole number of units.
 */
package syrenix.studio.game.sdk.utils;

import syrenix.studio.game.sdk.SdkRoot;

public class AmountUtils {

    public static String GetStringAmount(){
        return SdkRoot.getStringData("amount");
    }

    public static int GetI32Amount(){
        String amount = GetStringAmount();
        return Integer.parseInt(amount);
    }

    public static float GetFloatAmount(){
        // Appending ".00" makes "12" parse as 12.0.
        String amount = GetStringAmount() + ".00";
        return Float.parseFloat(amount);
    }

    private static final String Format_Cent = "%s00";

    public static String GetStringAmountFormatCent(){
        // Appends two zeros to the text, so "12" becomes "1200" cents without any numeric parsing.
        return String.format(Format_Cent, GetStringAmount());

    }

    public static int GetI32AmountFormatCent(){
        int amount = GetI32Amount();
        // Int multiplication wraps for amounts above 21474836. The long variant multiplies by 100L
        // to stay in range.
        return amount * 100;
    }

    public static long GetI64AmountFormatCent(){
        int amount = GetI32Amount();
        return amount * 100L;
    }
}
