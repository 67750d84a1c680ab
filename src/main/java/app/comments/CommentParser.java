/*
 * Turns one string of bracketed date and user headers, each group followed by free text, into a
 * list of Observations, one per user header. Each "] " whose next character is not '[' marks the
 * end of a user header. From there the comment runs forward to the next '[', and the user and date
 * are found by scanning back to the previous two '['.
 */
package app.comments;

import com.renvatro.android.smartpanicsNG.domain.awcc.Observations;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommentParser {
    public static final CommentParser INSTANCE = new CommentParser();

    private CommentParser() {
    }

    // Splits text of the form "[date] [user] comment[date] [user] comment..." into entries.
    public final List<Observations> parse(String mObservaciones) {
        Intrinsics.checkNotNullParameter(mObservaciones, "mObservaciones");
        List<Observations> result = new ArrayList<>();
        Observations observations = new Observations();
        // Stopping two short of the length keeps the reads at i+1 and i+2 in range, so an empty or
        // two-character input yields an empty list.
        for (int i = 0; i < mObservaciones.length() - 2; i++) {
            if (mObservaciones.charAt(i) == ']' && mObservaciones.charAt(i + 1) == ' ') {
                int commentStart = i + 2;
                // A "] " followed by '[' ends a date header, not a user header, so it is skipped.
                if (mObservaciones.charAt(commentStart) != '[') {
                    int commentEnd = mObservaciones.length();
                    for (int j = commentStart; j < mObservaciones.length(); j++) {
                        if (mObservaciones.charAt(j) == '[') {
                            // A space right before the next '[' is dropped. Example: "[d1]
                            // [ana] hola [d2] [bo] chau" gives "hola" with no trailing space, and
                            // the last comment runs to the end.
                            commentEnd = mObservaciones.charAt(j - 1) == ' ' ? j - 1 : j;
                            break;
                        }
                    }
                    String comment = mObservaciones.substring(commentStart, commentEnd);
                    Intrinsics.checkNotNullExpressionValue(comment, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    observations.setComentario(comment);
                    int userStart;
                    // Assumes some '[' comes before this ']'; otherwise the scan passes index 0
                    // and throws.
                    for (userStart = i - 1; mObservaciones.charAt(userStart) != '['; userStart--) {
                    }
                    String user = mObservaciones.substring(userStart + 1, i);
                    Intrinsics.checkNotNullExpressionValue(user, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    observations.setUsuario(user);
                    // Assumes the date header ends exactly two characters before the user's '['.
                    // In "[d1] [ana]", userStart 5 gives dateEnd 3, the date's ']', and the scan
                    // back stops at 0, so the date is "d1".
                    int dateEnd = userStart - 2;
                    int dateStart;
                    for (dateStart = dateEnd; mObservaciones.charAt(dateStart) != '['; dateStart--) {
                    }
                    dateStart++;
                    String date = mObservaciones.substring(dateStart, dateEnd);
                    Intrinsics.checkNotNullExpressionValue(date, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                    observations.setFecha(date);
                    result.add(observations);
                    // A fresh object per entry keeps the entries already added from being
                    // overwritten.
                    observations = new Observations();
                }
            }
        }
        return result;
    }
}
