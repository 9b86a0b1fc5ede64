/*
 * Shows course names in a single-choice dialog with one row highlighted. On OK it writes the
 * chosen index into static fields of the education and alert screens, then calls the caller back
 * through ReloadFragmentInterface. The constructor seeds two shared static ints: the adapter reads
 * selectedPos to paint rows, and OK reads selectedPosition. A row tap moves both. Both course
 * fields are already written when onFinishEditDialog(-1) runs, and Cancel closes without touching
 * them.
 */
package ls.tcsjobseeker.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.activity.AddAlertActivity;
import ls.tcsjobseeker.activity.AddEducationActivity;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;

@SuppressLint("ValidFragment")
public class DialogSelectCourse extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    /**
     * Built in onViewCreated, and each row's click calls its setSelection to move the highlight.
     */
    private Adapter adapter;
    private Button btnCancel, btnOk;
    ListView lvChooseCategory;
    String[] mStringArray;
    /**
     * Both are static, so every instance of this dialog shares them. selectedPos drives the
     * highlight and selectedPosition is what OK reports. The constructor seeds both with the
     * initial row.
     */
    public static int selectedPos, selectedPosition;
    TextView tvTitle;
    ReloadFragmentInterface rfi;

    // Constructor
    public DialogSelectCourse(String[] list, int posClick, ReloadFragmentInterface rfi) {
        mStringArray = list;
        // Until a row is tapped, OK reports the initial row; -1 means none.
        selectedPos = posClick;
        selectedPosition = posClick;
        this.rfi = rfi;
    }

    /**
     * The system calls this when it re-creates the screen, e.g. on rotation. The list and the
     * callback are not kept, so onCreate closes the dialog and the user opens it again.
     */
    public DialogSelectCourse() {
        mStringArray = new String[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rfi is null after the no-arg constructor or when a caller passed null, and the OK path
        // cannot report back without it.
        if (rfi == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and makes the window background see-through, so only the inflated
        // layout is drawn; requestFeature must run before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_single_selection, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvChooseCategory = view.findViewById(R.id.lvChooseCategory);
        btnOk = view.findViewById(R.id.btnOk);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Select");


        btnOk.setOnClickListener(this);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        // The adapter keeps no copy of the data; it reads mStringArray and the static selectedPos
        // afresh on each getView.
        adapter = new Adapter();

        lvChooseCategory.setAdapter(adapter);
        lvChooseCategory.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnOk:
                // With no row highlighted and none tapped, OK closes like Cancel.
                if (selectedPosition < 0) {
                    dismiss();
                    break;
                }
                // Both screens get the same index, and they are written before the callback, so
                // they already hold it when onFinishEditDialog runs.
                AddEducationActivity.coursePosition=selectedPosition;
                AddAlertActivity.coursePosition=selectedPosition;
                rfi.onFinishEditDialog(-1);
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets what OK will report and calls the ListView's own setSelection, not the adapter's,
        // so selectedPos and the highlight stay as they were.
        selectedPosition = position;
        lvChooseCategory.setSelection(position);
    }

    private class Adapter extends BaseAdapter {

        /**
         * The check only skips a same-value write; notifyDataSetChanged always runs so every
         * visible row repaints. Example: selectedPos 2, tap row 5, selectedPos becomes 5, row 2
         * turns transparent and row 5 takes the accent colour.
         */
        public void setSelection(int position) {
            if (selectedPos != position) {
                selectedPos = position;

            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty array, as left by the no-arg constructor, gives a list with no rows.
            return mStringArray.length;
        }

        @Override
        public Object getItem(int i) {
            return mStringArray[i];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are recycled, so a new one is inflated only when the ListView has none to
            // reuse.
            if (convertView == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) DialogSelectCourse.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mLayoutInflater.inflate(R.layout.dialog_item, parent, false);
            }

            TextView tvListName = convertView.findViewById(R.id.tvCategory);

            tvListName.setText(mStringArray[position]);
            // Highlight the currently selected row
            if (position == selectedPos) {
                convertView.setBackgroundResource(R.color.colorAccent);
                tvListName.setTextColor(DialogSelectCourse.this.getResources().getColor(R.color.white));

            } else {
                // Both branches set background and text colour, because a recycled row may still
                // carry the accent of the row it showed before.
                convertView.setBackgroundColor(Color.TRANSPARENT);
                tvListName.setTextColor(DialogSelectCourse.this.getResources().getColor(R.color.txtcolordark));
            }

            // A new listener per bind captures this row's position, so a reused view never reports
            // the index it had earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSelection(position);
                    selectedPosition = position;
                }
            });

            return convertView;
        }
    }
}
