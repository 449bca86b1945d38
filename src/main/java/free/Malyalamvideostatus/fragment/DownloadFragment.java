/*
 * Lists the video files under a folder of the shared storage path and opens a tapped one in any
 * installed video player. onCreateView asks for read-storage permission and starts LoadVideosTask,
 * which gathers file paths on a background thread and then, on the main thread, shows either the
 * list or a no-video text. If permission was missing when the view was created, onResume runs the
 * task again once access is granted. The task and the click handler share videoPaths, which each
 * scan replaces with a new list.
 */
package free.Malyalamvideostatus.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import free.Malyalamvideostatus.adapter.VideoGalleryAdapter;
import free.Malyalamvideostatus.utils.AdState;
import malayalamvideostatus.malayalamsadstatus.malayalam2018.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("WrongConstant")

public class DownloadFragment extends Fragment {

    private ListView videoList;
    VideoGalleryAdapter adapter;
    TextView noVideoText;


    ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Set when the first scan ran without read access. onResume clears it when it rescans, so
     * later resumes do not scan again.
     */
    private boolean scannedWithoutPermission;

    /**
     * Below API 23 permissions are granted at install, so the method returns true at once.
     * Otherwise, when access is not granted, it requests the permission with request code 0 and
     * returns false; both rationale branches send the same request. The answer arrives later, so
     * false means not yet granted rather than denied.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (getActivity().checkSelfPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view=inflater.inflate(R.layout.fragment_download, container, false);
        // The scan below starts at once. If storage access is not granted yet, onResume scans
        // again once it is.
        scannedWithoutPermission = !checkStoragePermission();
        noVideoText = view.findViewById(R.id.novideotext);
        videoList = view.findViewById(R.id.lstList);
        // The views are looked up before the task starts because onPostExecute writes to
        // noVideoText and videoList.
        new LoadVideosTask().execute();

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadVideosTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the shown list on the main thread. doInBackground then assigns a new list to
            // the field rather than filling this one.
            videoPaths.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            File fileDir = new File(AdState.storagePath + "/Malyalam Video Status");
            videoPaths = AdState.getFiles(fileDir, "video");
            try {
                // Adds a half-second pause before the result is shown. If the thread is
                // interrupted, the exception is only printed and the task goes on.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty result hides the list and shows the text. Otherwise a new adapter is built
            // on every scan.
            if (videoPaths.size() == 0) {
                noVideoText.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.INVISIBLE);
            } else {

                noVideoText.setVisibility(View.GONE);
                videoList.setVisibility(View.VISIBLE);
                adapter = new VideoGalleryAdapter(getActivity(), videoPaths);
                videoList.setAdapter(adapter);
            }
            videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(videoPaths.get(position))), "video/*");
                    DownloadFragment.this.startActivity(intent);
                }
            });
        }

    }


    public static boolean storageGranted = false;

    // The permission dialog pauses this screen, so a grant given there is seen when it resumes.
    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 the flag is never set, because checkStoragePermission returned true, so the
        // short circuit skips the API 23 checkSelfPermission call.
        if (scannedWithoutPermission && getActivity().checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            scannedWithoutPermission = false;
            new LoadVideosTask().execute();
        }
    }
}
