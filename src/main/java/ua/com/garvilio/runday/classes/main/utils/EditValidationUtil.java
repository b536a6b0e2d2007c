package ua.com.garvilio.runday.classes.main.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ua.com.garvilio.runday.R;

/**
 * Checks the text of form fields and highlights the field that has the focus.
 */
public class EditValidationUtil {
    private Context context;

    public EditValidationUtil(Context context) {
        this.context = context;
    }

    public boolean validMail(String mail) {
        return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    /**
     * True when the password is longer than minLength; otherwise the field gets an error.
     */
    public boolean checkPasswordLength(EditText password, int minLength) {
        if (password.getText().length() > minLength) {
            return true;
        }
        password.setError(context.getString(R.string.registration_more_than_6));
        return false;
    }

    public boolean checkPasswordEquals(EditText password, EditText confirm) {
        return password.getText().toString().equals(confirm.getText().toString());
    }

    /**
     * A focused field gets the berus border and a green label; on leaving, both turn back to
     * plain and gray.
     */
    public void initFocusListener(final EditText edit, final TextView label) {
        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                edit.setBackgroundResource(hasFocus ? R.drawable.bottom_border_berus : R.drawable.bottom_border);
                label.setTextColor(ContextCompat.getColor(context, hasFocus ? R.color.green : R.color.gray));
            }
        });
    }
}
