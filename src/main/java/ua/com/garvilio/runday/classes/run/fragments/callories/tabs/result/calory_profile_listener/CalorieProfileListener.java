/*
 * Drives a profile form of sex, age, height and weight inside a given root view: it looks up the
 * views, styles them, attaches watchers and checkbox listeners, then fills the form from the
 * profile stored in ProfileDB. CustomWatcher checks input while typing and clears values above a
 * ceiling, while isValidAllFields runs the full check and marks fields in error. fillUser then
 * builds a new User from the fields and from the sex tracked by the checkbox listeners, so it must
 * follow a successful isValidAllFields call.
 */
package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.result.calory_profile_listener;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.main.dao.ProfileDB;
import ua.com.garvilio.runday.classes.main.models.User;
import ua.com.garvilio.runday.classes.main.utils.EditValidationUtil;

public class CalorieProfileListener {
    private Context context;
    private EditValidationUtil loginValidation;

    private TextView sexGreyTv;
    private TextView heightGreyTv;
    private TextView ageGreyTv;
    private TextView weightGreyTv;

    private EditText ageEdit;
    private EditText heightEdit;
    private EditText weightEdit;

    private CheckBox manCheckBox;
    private CheckBox womanCheckBox;

    private TextView manSexCheckboxTv;
    private TextView womanSexCheckboxTv;

    private View rootView;
    /**
     * Holds the profile read from the database until fillUser replaces it with a new User.
     */
    private User user;

    /**
     * Set only by the checkbox listeners, to "male" or "female"; stays null until a box is
     * checked, either by the user or by loading the profile.
     */
    private String sex;

    public CalorieProfileListener(View rootView, Context context) {
        this.rootView = rootView;
        this.context = context;
        init();
    }

    public void init() {
        loginValidation = new EditValidationUtil(context);

        sexGreyTv = (TextView) rootView.findViewById(R.id.sex_grey_tv);
        ageGreyTv = (TextView) rootView.findViewById(R.id.age_grey_tv);
        heightGreyTv = (TextView) rootView.findViewById(R.id.height_grey_tv);
        weightGreyTv = (TextView) rootView.findViewById(R.id.weight_grey_tv);

        manSexCheckboxTv = (TextView) rootView.findViewById(R.id.man_sex_checkbox_tv);
        womanSexCheckboxTv = (TextView) rootView.findViewById(R.id.woman_sex_checkbox_tv);

        ageEdit = (EditText) rootView.findViewById(R.id.profile_age_edit);
        heightEdit = (EditText) rootView.findViewById(R.id.profile_height_edit);
        weightEdit = (EditText) rootView.findViewById(R.id.profile_weight_edit);

        manCheckBox = (CheckBox) rootView.findViewById(R.id.profile_man_checkBox);
        womanCheckBox = (CheckBox) rootView.findViewById(R.id.profile_woman_checkBox);

        ageEdit.addTextChangedListener(new CustomWatcher(ageEdit));
        heightEdit.addTextChangedListener(new CustomWatcher(heightEdit));
        weightEdit.addTextChangedListener(new CustomWatcher(weightEdit));

        setFontAndColorWatchers();
        // Must come before loadUserFromDB: checking a box there fires these listeners, which is
        // how the sex field gets the stored value.
        checkboxesListeners();

        loadUserFromDB();
    }

    private void loadUserFromDB(){
        user = new ProfileDB(context).getProfileFromDB();
        int age =  user.getAge();
        int weight = user.getWeight();
        int height = user.getHeight();
        String sex = user.getSex();

        // Zero stands for an unset value, so those fields stay empty rather than showing 0.
        if(age != 0) ageEdit.setText(""+age);
        if(height != 0) heightEdit.setText(""+height);
        if(weight != 0) weightEdit.setText(""+weight);

        // Any value other than "male" or "female" leaves both boxes unchecked and sex null.
        if(sex != null){
            if(sex.equals("male")){
                manCheckBox.setChecked(true);
                womanCheckBox.setChecked(false);
            }else if (sex.equals("female")){
                womanCheckBox.setChecked(true);
                manCheckBox.setChecked(false);
            }
        }
    }
    private void setFontAndColorWatchers(){
        Font font = new Font(context);
        font.setRegularText(sexGreyTv);
        font.setRegularText(ageGreyTv);
        font.setRegularText(heightGreyTv);
        font.setRegularText(weightGreyTv);

        font.setMediumText(manSexCheckboxTv);
        font.setMediumText(womanSexCheckboxTv);

        font.setMediumEdit(ageEdit);
        font.setMediumEdit(weightEdit);
        font.setMediumEdit(heightEdit);


        loginValidation.initFocusListener(ageEdit,ageGreyTv);
        loginValidation.initFocusListener(heightEdit,heightGreyTv);
        loginValidation.initFocusListener(weightEdit,weightGreyTv);
    }

    /**
     * Every invalid field is marked red with an error, and not only the first one. Accepted values
     * are age 8 or more, height 100 or more and weight 30 or more. The watcher clears values above
     * 80, 200 and 220. Text that is not an int, such as a pasted number too long for one, stops the
     * checks there and fails them.
     */
    public boolean isValidAllFields(){
        boolean isTotalValid = true;

        try{
            // The length test runs first, so an empty field is flagged without reaching parseInt.
            if (ageEdit.getText().length() == 0 || Integer.parseInt(ageEdit.getText().toString()) < 8 ) {
                ageEdit.setTextColor(context.getResources().getColor(R.color.profile_wrong_text));
                ageEdit.setBackgroundResource(R.drawable.bottom_border_red);
                ageEdit.setError(context.getString(R.string.not_correct_enter));
                isTotalValid = false;
            }

            if (heightEdit.getText().length() == 0 || Integer.parseInt(heightEdit.getText().toString()) < 100) {
                heightEdit.setTextColor(context.getResources().getColor(R.color.profile_wrong_text));
                heightEdit.setBackgroundResource(R.drawable.bottom_border_red);
                heightEdit.setError(context.getString(R.string.not_correct_enter));
                isTotalValid = false;
            }

            if (weightEdit.getText().length() == 0 || Integer.parseInt(weightEdit.getText().toString()) < 30) {
                weightEdit.setTextColor(context.getResources().getColor(R.color.profile_wrong_text));
                weightEdit.setBackgroundResource(R.drawable.bottom_border_red);
                weightEdit.setError(context.getString(R.string.not_correct_enter));
                isTotalValid = false;
            }

            // Either box being checked passes; the error text is put on both boxes so it shows
            // beside each.
            if (! (manCheckBox.isChecked() || womanCheckBox.isChecked())) {
                manCheckBox.setError(context.getString(R.string.write_you_sex));
                womanCheckBox.setError(context.getString(R.string.write_you_sex));
                isTotalValid = false;
            }
        } catch(NumberFormatException | Resources.NotFoundException e){
            isTotalValid = false;
        }

        return isTotalValid;
    }

    /**
     * Each parseInt throws NumberFormatException on empty or non-number text, so call this only
     * after isValidAllFields returns true; that check also requires a checked box, which means sex
     * is set by then.
     */
    public User fillUser(){
        user = new User();
        user.setAge(Integer.parseInt(ageEdit.getText().toString()));
        user.setHeight(Integer.parseInt(heightEdit.getText().toString()));
        user.setWeight(Integer.parseInt(weightEdit.getText().toString()));
        user.setSex(sex);

        return user;
    }

    private void checkboxesListeners() {
        manCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the man box unchecks the woman box, so at most one stays checked;
                // unchecking the man box leaves sex as it was.
                if (isChecked) {
                    womanCheckBox.setChecked(false);
                    sex = "male";
                }
            }
        });

        womanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on unchecking too, setting "female" then; when the man listener causes that
                // uncheck, it assigns "male" right after, so the final value is "male".
                if (isChecked) {
                    manCheckBox.setChecked(false);
                }
                sex = "female";
            }
        });
    }

    /**
     * One instance per number field; the view passed in selects the branch by its id, and each
     * branch works on the outer class's fields.
     */
    public class CustomWatcher implements TextWatcher {
        private View view;

        public CustomWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each branch resets the text colour to black, undoing the red that isValidAllFields
            // set, then clears a value over the ceiling: typing 81 in age empties the field.
            switch (view.getId()) {
                case R.id.profile_age_edit: {
                    ageEdit.setTextColor(context.getResources().getColor(R.color.black));
                    try {
                        if (Integer.parseInt(editable.toString()) > 80) {
                            // Setting the text runs this watcher again with empty text; parseInt
                            // throws on "" and the catch ends that second pass without effect.
                            ageEdit.setText("");
                        }
                    } catch (NumberFormatException e) {

                    }
                    break;
                }
                case R.id.profile_height_edit: {
                    heightEdit.setTextColor(context.getResources().getColor(R.color.black));
                    try {
                        if (Integer.parseInt(editable.toString()) > 200) {
                            heightEdit.setText("");
                        }
                    } catch (NumberFormatException e) {

                    }
                    break;
                }
                case R.id.profile_weight_edit: {
                    weightEdit.setTextColor(context.getResources().getColor(R.color.black));
                try {
                    if (Integer.parseInt(editable.toString()) > 220) {
                        weightEdit.setText("");
                    }
                } catch (NumberFormatException e) {

                }
                break;
            }
            }
        }
    }

}
