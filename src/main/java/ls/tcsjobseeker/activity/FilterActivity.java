/*
 * Lets the candidate pick four job filters. Each field opens a DialogSelectFilter with an option
 * array read from resources, the current static position and a code from 1 to 4. When the dialog
 * reports back through onFinishEditDialog, flags -1 to -4 choose which field to refresh from its
 * array and position. The positions are static, so a pick outlives this screen and is what the
 * dialog is handed on the next visit, while the fields themselves start empty.
 */
package ls.tcsjobseeker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.dialog.DialogSelectFilter;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;

/**
 * Job filter picks: work experience, expected salary, work type and category, each chosen in a
 * DialogSelectFilter and shown in its field.
 */
public class FilterActivity extends Activity implements View.OnClickListener, ReloadFragmentInterface {
    /**
     * Written by DialogSelectFilter's OK: work experience, expected salary, work type, category.
     */
    public static int experiencePosition = -1, salaryPosition = -1, workTypePosition = -1, categoryPosition = -1;
    EditText etExperience, etSalary, etWorkType, etCategory;
    String[] experience, salary, workType, category;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // The arrays are loaded once here; every stored position is an index into one of them.
        experience = getResources().getStringArray(R.array.work_experience);
        salary = getResources().getStringArray(R.array.expected_salary);
        workType = getResources().getStringArray(R.array.work_type);
        category = getResources().getStringArray(R.array.category);
        etExperience = findViewById(R.id.etExperience);
        etSalary = findViewById(R.id.etSalary);
        etWorkType = findViewById(R.id.etWorkType);
        etCategory = findViewById(R.id.etCategory);
        etExperience.setOnClickListener(this);
        etSalary.setOnClickListener(this);
        etWorkType.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.etExperience:
                new DialogSelectFilter(experience, experiencePosition, 1, this).show(getFragmentManager(), "Data");
                break;
            case R.id.etSalary:
                new DialogSelectFilter(salary, salaryPosition, 2, this).show(getFragmentManager(), "Data");
                break;
            case R.id.etWorkType:
                new DialogSelectFilter(workType, workTypePosition, 3, this).show(getFragmentManager(), "Data");
                break;
            case R.id.etCategory:
                new DialogSelectFilter(category, categoryPosition, 4, this).show(getFragmentManager(), "Data");
                break;
        }
    }

    @Override
    public void onFinishEditDialog(int flag) {
        // Flags other than -1 to -4 are ignored, leaving every field as it was.
        if (flag == -1) show(etExperience, experience, experiencePosition);
        else if (flag == -2) show(etSalary, salary, salaryPosition);
        else if (flag == -3) show(etWorkType, workType, workTypePosition);
        else if (flag == -4) show(etCategory, category, categoryPosition);
    }

    private void show(EditText field, String[] options, int position) {
        // position must be a valid index into options; the unpicked value -1 would throw
        // ArrayIndexOutOfBoundsException. For example, salaryPosition 2 shows the third
        // expected-salary entry.
        field.setText(options[position]);
    }
}
