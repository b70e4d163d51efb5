/*
 * Shows the line-search tab. Two text views both open SearchLineActivity. An image button opens
 * SubwayWebActivity when AppUtils.isSpecialCity() holds and otherwise shows a no-subway toast.
 * onCreateView binds all three views to the fragment's single onClick, which tells them apart by
 * identity. The subway button's visibility follows the same isSpecialCity check at view creation
 * and again in updateSubwayButton, which needs onCreateView to have run first because it
 * dereferences subwayButton.
 */
package com.baidu.bus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.bus.R;
import com.baidu.bus.activity.SearchLineActivity;
import com.baidu.bus.activity.SubwayWebActivity;
import com.baidu.bus.application.App;
import com.baidu.bus.base.BaseFragment;
import com.baidu.bus.network2.OfflineMode;
import com.baidu.bus.util.AppUtils;
import com.baidu.mobstat.StatService;

public class LineSearchFragment extends BaseFragment implements View.OnClickListener {
    private TextView searchEdit;
    private TextView queryLineView;
    private ImageView subwayButton;

    /**
     * Logs event 102 when the data source is online and 105 when it is offline. With neither set,
     * as OfflineMode.isBlank reports, no event is logged but the search screen still opens.
     */
    private void openLineSearch() {
        if (OfflineMode.isOnline()) {
            StatService.onEvent(getActivity(), "102", getResources()
                .getString(R.string.log_102));
        } else if (OfflineMode.isOffline()) {
            StatService.onEvent(getActivity(), "105", getResources()
                .getString(R.string.log_105));
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), SearchLineActivity.class);
        startActivity(intent);
    }

	/**
	 * INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views keep their
	 * positions when the city changes.
	 */
	public final void updateSubwayButton() {
        if (AppUtils.isSpecialCity()) {
            this.subwayButton.setVisibility(View.VISIBLE);
            return;
        }
        this.subwayButton.setVisibility(View.INVISIBLE);
    }

	/**
	 * Runs after super.onAttach, so getActivity() and getResources() refer to the newly attached
	 * activity.
	 */
	@Override
	public void onAttach(final Activity activity) {
        super.onAttach(activity);
        StatService.onEvent(getActivity(), "118", getResources()
            .getString(R.string.log_118));
	}

    @Override
    public void onClick(final View v) {
		// The edit field and the query label lead to the same search screen.
		if (v.equals(this.searchEdit)) {
            openLineSearch();
        } else if (v.equals(this.queryLineView)) {
            openLineSearch();
        } else if (v.equals(this.subwayButton)) {
            // The city is checked again at click time, so a visibility set for an earlier city
            // still leads to the toast and not to the subway page.
            if (!AppUtils.isSpecialCity()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_subway_info) , Toast.LENGTH_SHORT).show();
                return;
            }
            StatService.onEvent(App.getContext(), "133", getResources()
                .getString(R.string.log_133));
            Intent intent = new Intent();
            intent.setClass(getActivity(),SubwayWebActivity.class );
            getActivity().startActivity(intent);
        }
    }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false: the fragment framework adds the returned view to container, so it
		// must not be added here.
		View view = inflater.inflate(R.layout.fragment_line, container, false);
		this.searchEdit = (TextView) view.findViewById(R.id.query_line_edit);
        this.searchEdit.setOnClickListener(this);

		this.queryLineView = (TextView) view.findViewById(R.id.query_line);
        this.queryLineView.setOnClickListener(this);
        this.subwayButton = (ImageView) view.findViewById(R.id.subway);
        // Applies the same rule as updateSubwayButton before the view is first returned.
        if (AppUtils.isSpecialCity()) {
            this.subwayButton.setVisibility(View.VISIBLE);
        } else {
            this.subwayButton.setVisibility(View.INVISIBLE);
        }
        this.subwayButton.setOnClickListener(this);
        return view;
	}

}
