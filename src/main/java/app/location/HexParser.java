package app.location;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class HexParser {
    public static final HexParser instance = new HexParser();

    private HexParser() {
    }

    // Parses the hex digits that follow a two-character prefix; null when they are not valid hex
    public final Integer parseHexInt(String hexString) {
        Intrinsics.checkNotNullParameter(hexString, "hexString");

        Integer result;
        try {
            // "0x1F" gives 31. Input shorter than three characters, or non-hex digits, gives null.
            result = Integer.parseInt(StringsKt.drop(hexString, 2), CharsKt.checkRadix(16));
        } catch (NumberFormatException e) {
            result = null;
        }

        return result;
    }
}
