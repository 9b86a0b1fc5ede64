/*
 * Lets the user pick one of their cover letters, then applies to a job by posting the job id and
 * the chosen letter id to the server. The constructor keeps the job id, the callback and a copy of
 * the letters. onViewCreated shows either the list or, when there are no letters, a separate empty
 * panel. Each row's radio button writes its letter id into coverID, the only selection state, and
 * redraws the list. Submit builds the request, and the result callback either reports success with
 * code 1 and closes, or shows the server's message and stays open.
 */
package ls.tcsjobseeker.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ls.tcsjobseeker.R;
import ls.tcsjobseeker.activity.HomeActivity;
import ls.tcsjobseeker.model.CoverLetterData;
import ls.tcsjobseeker.networkcall.IResult;
import ls.tcsjobseeker.networkcall.VolleyService;
import ls.tcsjobseeker.utility.ReloadFragmentInterface;
import ls.tcsjobseeker.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DialogSelectCover extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {


    private TextView btnCancel, btnOk;
    RecyclerView rvCoverLetters;
    ArrayList<CoverLetterData> coverLetters = new ArrayList<CoverLetterData>();
    /**
     * coverID changes only when a row is checked, so it holds its starting value if Submit comes
     * first.
     */
    String jobId, coverID = "";
    ReloadFragmentInterface rfi;
    LinearLayoutManager layoutManager;
    /**
     * Built with the field, before any view exists; it reads coverLetters and coverID each time a
     * row binds.
     */
    CoverAdapter coverAdapter = new CoverAdapter();

    private VolleyService mVolleyService;
    private IResult resultCallback;
    LinearLayout llWithoutJob, llWithCover;

    public DialogSelectCover(ArrayList<CoverLetterData> coverLetters, String jobId, ReloadFragmentInterface rfi) {
        this.jobId = jobId;
        // The letter objects are added to this dialog's own list, so later adds or removes on the
        // caller's list do not change the rows.
        this.coverLetters.addAll(coverLetters);
        this.rfi = rfi;
    }

    /**
     * The system calls this when it re-creates the screen, e.g. on rotation. The list and the
     * callback are not kept, so onCreate closes the dialog and the user opens it again.
     */
    public DialogSelectCover() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without rfi the success path has nowhere to report, so the dialog closes at once.
        if (rfi == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_cover_letter, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCoverLetters = view.findViewById(R.id.lvChooseCategory);
        btnOk = view.findViewById(R.id.tvSubmit);
        btnOk.setOnClickListener(this);

        btnCancel = view.findViewById(R.id.tvCancel);
        btnCancel.setOnClickListener(this);

        llWithoutJob = view.findViewById(R.id.llWithoutJob);
        llWithCover = view.findViewById(R.id.llWithCover);

        // A RecyclerView lays out nothing until it has a layout manager; LinearLayoutManager gives
        // a vertical scrolling list.
        layoutManager = new LinearLayoutManager(getActivity());
        rvCoverLetters.setLayoutManager(layoutManager);
        rvCoverLetters.setAdapter(coverAdapter);

        // With no letters the list panel is hidden and the empty panel shown; the submit and
        // cancel views are wired either way.
        if (coverLetters.size() == 0) {
            llWithCover.setVisibility(View.GONE);
            llWithoutJob.setVisibility(View.VISIBLE);
        } else {
            llWithCover.setVisibility(View.VISIBLE);
            llWithoutJob.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvSubmit:
                // Submit does not check that a row was chosen; the request goes out with whatever
                // coverID holds.
                applyforjob();
                break;
        }
    }

    /**
     * Required by the interface but empty, because RecyclerView rows do not report through it;
     * choice goes through the radio buttons.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.Holder> {

        public CoverAdapter() {

        }

        @NonNull
        @Override
        public CoverAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row gets layout params from
            // the RecyclerView, which adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cover_letter, parent, false);
            CoverAdapter.Holder holder = new CoverAdapter.Holder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final CoverLetterData coverLetter = coverLetters.get(position);
            holder.tvCoverLetter.setText(coverLetter.getTitle());

            // A row shows checked only when it is the cover letter to be sent. Checking one redraws
            // the rows, so the one checked before clears.
            holder.rbCover.setOnCheckedChangeListener(null);
            // The listener was cleared just above, so this setChecked on a recycled holder cannot
            // run the previous row's listener and overwrite coverID.
            holder.rbCover.setChecked(coverLetter.getId().equals(coverID));
            holder.rbCover.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only a check is acted on; a radio button cannot be unchecked by tapping it,
                    // so an old row clears only through the redraw.
                    if (isChecked) {

                        coverID = coverLetter.getId();
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return coverLetters.size();
        }

        public class Holder extends RecyclerView.ViewHolder {

            TextView tvCoverLetter;
            RadioButton rbCover;
            LinearLayout llCover;

            public Holder(View view) {
                super(view);
                tvCoverLetter = view.findViewById(R.id.tvCoverLetter);
                llCover = view.findViewById(R.id.llCover);
                rbCover = view.findViewById(R.id.rbCover);
            }
        }

    }

    private void applyforjob() {
        // The callback must exist before VolleyService is built, since its constructor takes
        // resultCallback; swapped, the first submit would pass null.
        initCallbackApplyJob();
        mVolleyService = new VolleyService(resultCallback, getActivity());
        mVolleyService.postStringRequest(getActivity(), "POST", "https://www.jobportal.example/apps/candidates/applyforjob", getParamsApplyJob(), HomeActivity.TOKEN);
    }

    /**
     * Both values go into one JSON object whose text is sent as the single form field jsonData. A
     * null jobId leaves the jobid key out, because JSONObject.put with a null value removes the
     * name.
     */
    private Map<String, String> getParamsApplyJob() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("jobid", jobId);
            obj.put("cover_letter", coverID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("jsonData", obj.toString());
        return params;
    }

    private void initCallbackApplyJob() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, String response) {
                try {
                    // The response must hold both response_status and response_msg; if either is
                    // missing, getString throws, the error is only printed, and the dialog stays
                    // open with no message.
                    JSONObject json = new JSONObject(response);
                    String status = json.getString("response_status");
                    String msg = json.getString("response_msg");
                    // The caller hears code 1 first, then the message is shown over the activity
                    // and the dialog closes; any other status shows the message and leaves the
                    // dialog open for another try.
                    if (status.equalsIgnoreCase("success")) {
                        rfi.onFinishEditDialog(1);
                        Utils.dialog(getActivity(), msg);
                        dismiss();
                    } else {
                        Utils.dialog(getActivity(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // A network or server error is handed on as text, and the dialog stays open.
                Utils.getErrors(getActivity(), error.toString());
            }
        };
    }
}
