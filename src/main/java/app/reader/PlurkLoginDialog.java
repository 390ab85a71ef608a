/*
 * Dialog for a Plurk login. The constructor fills the account field from its two query arguments
 * joined with decoded pieces. It then looks up the cached cookies for the book's vendor and user.
 * With none stored, it shows the password input and error text and starts LoginThread; otherwise
 * it hides them and starts TokenLoaderThread. The threads and button listeners reach the dialog
 * through package fields and the static accessors. decodeString rebuilds each fixed string from
 * encodedBytes, and setNickName splits the decoded query to feed ReportHelper.postForm.
 */
package app.reader;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URLDecoder;
import tw.edu.ncl.reader.R;

public final class PlurkLoginDialog extends Dialog {

    /**
     * Static counters that decodeString and setNickName update modulo 128, each update reading the
     * other counter.
     */
    static int seqCounter = 0, seqValue = 1;
    /**
     * Written by LoginThread before its token request.
     */
    OAuthCredentials apiClient;
    private EditText accountInput;
    private final String decodedTag = decodeString((byte) (encodedBytes[45] - 1), (byte) encodedBytes[39],
            (byte) encodedBytes[40]);
    /**
     * Request token stored by LoginThread; it remains null if that thread fails before storing it.
     */
    OAuthToken loginResponse;
    LibraryBook listener;
    private TextView errorText;
    private Button loginButton;
    /**
     * Written only through setLoginResponse.
     */
    OAuthToken sessionResponse;
    private final String decodedLabel;
    Activity contextActivity;
    String encodedQuery;
    private String accountName;
    EditText passwordInput;
    Activity hostActivity;
    Button cancelButton;
    String userPassword;
    String userName;
    
    /**
     * Byte table read by decodeString and by the constructor for its decode arguments; changing
     * any entry changes every string decoded from it.
     */
    static final byte[] encodedBytes = {
            17, -122, 124, 22, -7, -31, -7, 49, 5, -40,
             -9, 40, -34, 63, -3, -65, 16, 54, -64, 64,
             -22, -30, -6, 64, -23, -26, 17, 0, 24, -18,
             -21, -7, 17, 34, -41, 4, -53, 7, 0, 23,
             31, -60, 31, -2, -16, 21, 32
    };
    
    public PlurkLoginDialog(Activity activity, String queryChar, String queryText, LibraryBook listener) {
        super(activity);

        byte byte1 = (byte) encodedBytes[27];
        byte byte2 = (byte) encodedBytes[27];
        byte byte3 = (byte) 45;
        byte byte4 = (byte) encodedBytes[27];
        
        decodedLabel = decodeString(byte2, (byte) (byte1 | byte3), byte4);
        userName = "";
        userPassword = "";

        // hostActivity and contextActivity hold the same object and are exposed through separate
        // accessors.
        hostActivity = (Activity) activity;
        contextActivity = activity;
        encodedQuery = queryText;
        accountName = queryChar;
        this.listener = listener;

        // requestWindowFeature must come before setContentView or Android throws; 1 is
        // Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        setContentView(tw.edu.ncl.reader.R.layout.plurk_login);

        accountInput = (EditText) findViewById(R.id.plurk_account_input);
        passwordInput = (EditText) findViewById(R.id.plurk_password_input);
        errorText = (TextView) findViewById(R.id.plurk_error_text);
        loginButton = (Button) findViewById(R.id.dialog_login_button);
        cancelButton = (Button) findViewById(R.id.dialog_close_button);

        String str8 = queryText;
        byte byteA = (byte) -encodedBytes[21];
        byte byteB = (byte) encodedBytes[27];
        
		String str9 = decodeString(byteA, byteB, (byte) (byteB - 1));
        
        String str10 = queryChar;
        String str11 = decodeString((byte) encodedBytes[40],
                (byte) -encodedBytes[10], (byte) encodedBytes[27]);

        // The account text is queryText, a decoded piece, queryChar and a second decoded piece,
        // joined in that order.
        accountInput.setText(str8 + str9 + str10 + str11);

        // The shared CacheManager instance is created on first use.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }

        CacheManager cacheManager = CacheManager.instance;
        // The cache key is vendorId followed directly by userId, with no separator.
        String key = listener.vendorId + listener.userId;

        // entries must hold this key, because a missing entry gives null and the length call
        // throws; an empty cookie string selects the password path.
        if  (cacheManager
                .entries.get(key).cookies.length() == 0) {
        	
            errorText.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            new LoginThread(this).start();
        } else {
            errorText.setVisibility(View.GONE);
            passwordInput.setVisibility(View.GONE);
            new TokenLoaderThread(this).start();
        }

        loginButton.setOnClickListener(new ShareClickListener(this));
        cancelButton.setOnClickListener(new PlurkLoginCancelClickListener(this));
    }

    // Takes the second field of the first two splittable entries of the decoded query
    // and passes them on together with the content.
    static void setNickName(PlurkLoginDialog dialog, String content) {
        String firstValue = "";
        String secondValue = "";
        // URLDecoder.decode without a charset uses the platform default encoding, and split treats
        // the decoded separator as a regex.
        String[] entries = URLDecoder.decode(dialog.encodedQuery).split(
                decodeString((byte) encodedBytes[40], (byte) -encodedBytes[22], (byte) encodedBytes[27]));

        for (String entry : entries) {
            byte separatorByte = (byte) encodedBytes[40];
            String[] parts = entry.split(decodeString(separatorByte, (byte) (separatorByte - 2),
                    (byte) encodedBytes[27]));

            // Entries without a second field are skipped, so they neither fill a value nor move
            // the counters.
            if (parts.length < 2) {
                continue;
            }

            seqValue = (seqCounter + 59) % 128;

            // The first usable entry fills firstValue and later ones overwrite secondValue, so
            // with three usable entries secondValue holds the third; an empty field leaves
            // firstValue empty for the next entry.
            if (firstValue.equals("")) {
                firstValue = parts[1];
            } else {
                secondValue = parts[1];
                seqCounter = (seqValue + 71) % 128;
            }
        }

        // When fewer than two usable entries exist, the missing values stay as empty strings.
        new ReportHelper().postForm(firstValue, secondValue, content, "");
    }

    /**
     * Static accessors through which the helper threads and listeners read and write this dialog's
     * state.
     */
    static Activity getHostActivity(PlurkLoginDialog dialog) {
        return dialog.hostActivity;
    }

    static OAuthCredentials getAuthState(PlurkLoginDialog dialog) {
        return dialog.apiClient;
    }

    /**
     * Stores the token in sessionResponse, not loginResponse, and returns the same token to the
     * caller.
     */
    static OAuthToken setLoginResponse(PlurkLoginDialog dialog, OAuthToken token) {
        dialog.sessionResponse = token;
        return token;
    }

    static Activity getHostContext(PlurkLoginDialog dialog) {
        return dialog.contextActivity;
    }

    // Decodes a string from the encoded byte table.
    static String decodeString(byte decodeChar, short start, short index) {
        // The first byte is start + 32; each following byte subtracts the next table entry and
        // adds 1, and the offset starts at index + 4 and is pre-incremented.
        int length = start + 32;
        int offset = index + 4;

        // decodeChar must be below 32: 31 yields one byte, 32 yields an empty array whose first
        // store throws, and larger values fail the allocation.
        int prevCharacterValue = 32 - decodeChar;
		byte[] decodedBytes = new byte[prevCharacterValue];
        
        int arraySize = prevCharacterValue;

        int i4;
        // The loop writes all but the last byte, which is stored afterwards, so the table is read
        // arraySize - 1 times.
        for (i4 = 0; i4 != arraySize - 1; ++i4) {
            decodedBytes[i4] = (byte) length;
            length = length - encodedBytes[++offset] + 1;

            int i6 = seqValue + 119;

            seqCounter = i6 % 128;
        }

        decodedBytes[i4] = (byte) length;

        // String(byte[], hibyte) with hibyte 0 maps each byte to a char in 0-255, and intern
        // returns the shared instance for equal text.
        return new String(decodedBytes, 0).intern();
    }
}
