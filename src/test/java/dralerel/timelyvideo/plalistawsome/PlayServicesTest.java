/*
 * Tests two library classes, one with a view and one with hand-written parcels. begin writes an
 * object header with a zero placeholder for its length, and end goes back and writes the real
 * length once the contents are in, so nested objects can be written in order.
 * objectWithOneIntField builds an object whose claimed length is set by hand, so both reads past
 * the parcel's end and reads past the object's end can be tried.
 */
package dralerel.timelyvideo.plalistawsome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.common.a.a_2;
import com.google.android.gms.common.a.b_2;
import com.google.android.gms.internal.vr;
import com.google.android.gms.plus.a.c;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void plusOneButtonFallsBackToLocalViewOfTheGivenSize() {
        Context context = RuntimeEnvironment.getApplication();
        // The size argument 2 is expected back from getSize on the returned view.
        View view = c.a(context, 2, 0, "https://example.com/page", -1);
        assertTrue(view instanceof com.google.android.gms.plus.a_2);
        assertEquals(2, ((com.google.android.gms.plus.a_2) view).getSize());
    }

    @Test
    public void imageRecordReadsFieldsOneToFourAndSkipsUnknownOnes() {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, 20293);
        // A field header holds the field's byte length in its upper 16 bits and the field number
        // in its lower 16, so 4 << 16 | 1 is field 1 followed by a 4-byte int.
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(1);
        // Field 2 holds a Uri, whose length is not fixed, so it is written with begin and end.
        int uri = begin(parcel, 2);
        Uri.writeToParcel(parcel, Uri.parse("content://media/external/images/7"));
        end(parcel, uri);
        // Field 9 is one that none of the checked values read; the parse must step over its 4
        // bytes and still find fields 3 and 4.
        parcel.writeInt(4 << 16 | 9);
        parcel.writeInt(99);
        parcel.writeInt(4 << 16 | 3);
        parcel.writeInt(640);
        parcel.writeInt(4 << 16 | 4);
        parcel.writeInt(480);
        end(parcel, object);
        // Rewinds to 0 so that reading starts at the outer header.
        parcel.setDataPosition(0);

        a_2 image = (a_2) new b_2().createFromParcel(parcel);

        assertEquals(1, image.versionCode);
        assertEquals(Uri.parse("content://media/external/images/7"), image.uri);
        assertEquals(640, image.width);
        assertEquals(480, image.height);
    }

    @Test
    public void parcelThatEndsEarlyFails() {
        // The object claims more bytes than the parcel holds.
        Parcel shortParcel = objectWithOneIntField(16);
        // 16 bytes are claimed, but only the 8 of field 1 follow the header.
        assertThrows(vr.ParseException.class, () -> new b_2().createFromParcel(shortParcel));

        // The object claims fewer bytes than its first field takes.
        Parcel overread = objectWithOneIntField(4);
        // 4 bytes are claimed, but field 1 with its header needs 8.
        assertThrows(vr.ParseException.class, () -> new b_2().createFromParcel(overread));
    }

    /** An object holding field 1 (an int, 8 bytes with its header) whose header claims the given size. */
    private static Parcel objectWithOneIntField(int claimedSize) {
        Parcel parcel = Parcel.obtain();
        // The same header begin writes, but with the claimed size set directly instead of patched.
        parcel.writeInt(0xFFFF0000 | 20293);
        parcel.writeInt(claimedSize);
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(1);
        parcel.setDataPosition(0);
        return parcel;
    }

    /** Writes a header whose size follows as an int, and returns where that size goes. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // start - 4 is where begin wrote the placeholder zero; the length counts only the bytes
        // after it, so contents running from position 8 to 48 give 40.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
