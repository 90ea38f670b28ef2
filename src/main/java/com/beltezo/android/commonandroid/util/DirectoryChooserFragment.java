package com.beltezo.android.commonandroid.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltezo.android.commonandroid.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that lists the folders in a folder, starting at the one it is given: a folder is
 * entered by tapping it and left with Up. Choose hands the current folder to the host activity's
 * OnFragmentInteractionListener; Cancel tells it the chooser was cancelled.
 */
public class DirectoryChooserFragment extends DialogFragment {

	private static final String ARG_INITIAL_DIRECTORY = "INITIAL_DIRECTORY";

	private OnFragmentInteractionListener mListener;
	private File mCurrentDir;
	private final List<File> mFolders = new ArrayList<File>();
	private TextView mCurrentText;
	private ArrayAdapter<String> mAdapter;

	public interface OnFragmentInteractionListener {
		void onSelectDirectory(String path);

		void onCancelChooser();
	}

	public static DirectoryChooserFragment newInstance(String initialDirectory) {
		DirectoryChooserFragment fragment = new DirectoryChooserFragment();
		Bundle args = new Bundle();
		args.putString(ARG_INITIAL_DIRECTORY, initialDirectory);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mListener = (OnFragmentInteractionListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.directory_chooser, container, false);
		mCurrentText = (TextView) view.findViewById(R.id.textview_current_folder);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.listview_folders);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				changeDirectory(mFolders.get(position));
			}
		});
		view.findViewById(R.id.button_up).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCurrentDir.getParentFile() != null) {
					changeDirectory(mCurrentDir.getParentFile());
				}
			}
		});
		view.findViewById(R.id.button_select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onSelectDirectory(mCurrentDir.getAbsolutePath());
			}
		});
		view.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.onCancelChooser();
			}
		});
		changeDirectory(new File(getArguments().getString(ARG_INITIAL_DIRECTORY)));
		return view;
	}

	/**
	 * Shows the folder and lists its folders by name; a folder that does not exist or cannot be
	 * read lists none.
	 */
	private void changeDirectory(File dir) {
		mCurrentDir = dir;
		mCurrentText.setText(dir.getAbsolutePath());
		mFolders.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					mFolders.add(file);
				}
			}
		}
		mAdapter.clear();
		for (File folder : mFolders) {
			mAdapter.add(folder.getName());
		}
	}
}
