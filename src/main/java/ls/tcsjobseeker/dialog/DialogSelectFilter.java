/*
 * Shows one of four filter lists in a single-choice dialog, picked by type, and on OK stores the
 * chosen index in the matching static field of FilterActivity before calling back. Type sets the
 * title, the field written and the callback code: 1 is work experience, 2 salary, 3 work type, 4
 * category. Selection lives in two static ints, one read by the adapter to paint rows and one read
 * by OK, and a row tap changes both. Cancel closes without writing anything.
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
import ls.tcsjobseeker.activity.FilterActivity;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;

@SuppressLint("ValidFragment")
public class DialogSelectFilter extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Adapter adapter;
    private Button btnCancel, btnOk;
    ListView lvChooseCategory;
    String[] mStringArray;
    /**
     * Both are static and shared by all types. The constructor seeds both with the initial row.
     */
    public static int selectedPos, selectedPosition;
    TextView tvTitle;
    ReloadFragmentInterface rfi;
    /**
     * Fixed by the constructor and read twice: for the title in onViewCreated and for the target
     * field in onClick.
     */
    int type;

    // Constructor
    public DialogSelectFilter(String[] list, int posClick, int type, ReloadFragmentInterface rfi) {
        mStringArray = list;
        // Until a row is tapped, OK reports the initial row; -1 means none.
        selectedPos = posClick;
        selectedPosition = posClick;
        this.type = type;
        this.rfi = rfi;
    }

    /**
     * The system calls this when it re-creates the screen, e.g. on rotation. The list and the
     * callback are not kept, so onCreate closes the dialog and the user opens it again.
     */
    public DialogSelectFilter() {
        mStringArray = new String[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-arg constructor leaves type at 0 and rfi null, so the dialog is closed before it
        // can be used.
        if (rfi == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and the window background so only the layout shows; requestFeature
        // has to come before the dialog's content is set.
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
        // Any type but 1, 2 or 3, including 4 and 0, gets the category title.
        if (type == 1) {
            tvTitle.setText("Select Work Experience");
        } else if (type == 2) {
            tvTitle.setText("Select Expected Salary");
        } else if (type == 3) {
            tvTitle.setText("Select Work Type");
        } else {
            tvTitle.setText("Select Category");
        }

        btnOk.setOnClickListener(this);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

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
                // Each type writes its own FilterActivity field and sends its negated type as the
                // code, so type 2 stores to salaryPosition and sends -2. A type outside 1 to 4
                // gets the category title, but OK only dismisses and sends no callback.
                if (type == 1) {
                    FilterActivity.experiencePosition = selectedPosition;
                    rfi.onFinishEditDialog(-1);
                } else if (type == 2) {
                    FilterActivity.salaryPosition = selectedPosition;
                    rfi.onFinishEditDialog(-2);
                } else if (type == 3) {
                    FilterActivity.workTypePosition = selectedPosition;
                    rfi.onFinishEditDialog(-3);
                } else if (type == 4) {
                    FilterActivity.categoryPosition = selectedPosition;
                    rfi.onFinishEditDialog(-4);
                }
                // Every branch, and an unmatched type, reaches this dismiss, so OK always closes
                // the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records what OK will store and calls the ListView's setSelection, not the adapter's, so
        // the highlight does not move.
        selectedPosition = position;
        lvChooseCategory.setSelection(position);
    }

    private class Adapter extends BaseAdapter {

        public void setSelection(int position) {
            // notifyDataSetChanged runs even when the value is unchanged, repainting every visible
            // row. Example: selectedPos 0, tap row 3, selectedPos becomes 3, row 0 goes
            // transparent and row 3 turns accent.
            if (selectedPos != position) {
                selectedPos = position;

            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The no-arg constructor's empty array gives zero rows.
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

            // A row view is inflated only when the ListView has none to recycle.
            if (convertView == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) DialogSelectFilter.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mLayoutInflater.inflate(R.layout.dialog_item, parent, false);
            }

            TextView tvListName = convertView.findViewById(R.id.tvCategory);

            tvListName.setText(mStringArray[position]);
            // Highlight the currently selected row
            if (position == selectedPos) {
                convertView.setBackgroundResource(R.color.colorAccent);
                tvListName.setTextColor(DialogSelectFilter.this.getResources().getColor(R.color.white));

            } else {
                // The non-selected branch resets both colours, since a reused view may still show
                // the accent from its last row.
                convertView.setBackgroundColor(Color.TRANSPARENT);
                tvListName.setTextColor(DialogSelectFilter.this.getResources().getColor(R.color.txtcolordark));
            }

            // Rebound on each getView so the captured position matches the row this view now
            // shows.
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
