/*
 * Shows a titled list of strings in a dialog with OK and Cancel, and lets the user pick one row.
 * The constructor's starting row seeds two static indexes: selectedPos, which the adapter paints
 * as the highlight, and selectedPosition, which OK reports. Tapping a row updates both and redraws
 * the list. OK writes selectedPosition into AddEducationActivity.specialPosition, then calls
 * onFinishEditDialog(-2); Cancel only closes.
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
import ls.tcsjobseeker.activity.AddEducationActivity;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;

/**
 * Lint flags fragments whose constructor takes arguments; this silences it, since the list and
 * callback arrive through the constructor rather than a Bundle.
 */
@SuppressLint("ValidFragment")
public class DialogSelectSpecial extends DialogFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private Button btnOk;
    private Button btnCancel;
    ListView lvChooseCategory;
    /**
     * Its value 0 is also the index of the first row, so before any constructor call the first row
     * is highlighted.
     */
    private static final int NOT_SELECTED = 0;
    /**
     * Static. The constructor seeds it with the initial row, so OK without a tap reports that
     * row; -1 means none.
     */
    public static int selectedPosition;
    /**
     * Row index that getView paints in the accent colour; being static, the no-argument
     * constructor leaves the previous value in place.
     */
    public static int selectedPos = NOT_SELECTED;
    private Adapter adapter;
    String[] mStringArray;
    TextView tvTitle;
    ReloadFragmentInterface rfi;

    /**
     * Example: selected = 2 highlights the third row, and OK without a tap reports 2; selected =
     * -1 highlights nothing.
     */
    public DialogSelectSpecial(String[] mStringArray, int selected, ReloadFragmentInterface reloadFragmentInterface) {
        this.mStringArray = mStringArray;
        selectedPos = selected;
        selectedPosition = selected;
        rfi = reloadFragmentInterface;
    }

    /**
     * The system calls this when it re-creates the screen, e.g. on rotation. The list and the
     * callback are not kept, so onCreate closes the dialog and the user opens it again.
     */
    public DialogSelectSpecial() {
        mStringArray = new String[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rfi == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                             Bundle paramBundle) {
        // requestFeature must run before the window receives its content, which happens after
        // onCreateView returns; the transparent background leaves only the layout's own drawing
        // visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return paramLayoutInflater.inflate(R.layout.dialog_single_selection,
                paramViewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvChooseCategory = view.findViewById(R.id.lvChooseCategory);
        btnOk = view.findViewById(R.id.btnOk);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("Select Special");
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
                // The chosen index travels only through this static field, set before the
                // callback; the callback itself always receives -2.
                AddEducationActivity.specialPosition = selectedPosition;
                rfi.onFinishEditDialog(-2);
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        selectedPosition = position;

        // This is ListView.setSelection, not the adapter's; it moves the list to the row but
        // leaves selectedPos and the highlight unchanged.
        lvChooseCategory.setSelection(position);

    }

    private class Adapter extends BaseAdapter {
        /**
         * Redraws even when the row is unchanged, so every visible row repaints and the old
         * highlight clears.
         */
        public void setSelection(int position) {
            if (selectedPos != position) {
                selectedPos = position;
            }

            // adapter is the outer field holding this same instance, assigned in onViewCreated
            // before any row is drawn.
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return mStringArray.length;
        }

        @Override
        public Object getItem(int position) {
            return mStringArray[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dialog_item, parent, false);
            } else {
                view = convertView;
            }
            TextView tvCategory = view.findViewById(R.id.tvCategory);
            tvCategory.setText(mStringArray[position]);
            // Both branches set background and text colour because a recycled view may still carry
            // another row's highlight.
            if (position == selectedPos) {
                view.setBackgroundResource(R.color.colorAccent);
                tvCategory.setTextColor(getResources().getColor(R.color.white));
            } else {
                view.setBackgroundColor(0x00000000);
                tvCategory.setTextColor(getResources().getColor(R.color.txtcolordark));
            }
            // A new listener per bind captures this row's final position and updates both the
            // highlight index, through setSelection, and the reported index.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    selectedPosition = position;
                }
            });
            return view;
        }
    }


}
