/*
 * Shows the downloaded programs below a current folder as a list. The user can open a sub-folder,
 * step back through a back entry, play a file, or switch into an edit mode that marks entries for
 * deletion. loadPath refreshes fileList, the empty-state view, the adapter and the aodListData
 * play list together. Edit-mode state, the all-selected flag and the selected count go out both to
 * the host activity, when it is a MineDownLoadActivity, and to the optional PlaybackListener.
 * deleteSelected stops a delete when a marked folder holds the file that is playing, then confirms
 * with a dialog, deletes, and reloads the folder.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.FileData;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DownloadFragment_BackPlay extends BaseFragment {
    private ListView listView = null;
    /**
     * Replaced by a new list from FileUtils2.listAacFiles on every loadPath, so a reference held
     * elsewhere can go stale; set to null in onDestroy. Each entry's mIsDelete flag is the
     * selection state in edit mode.
     */
    public ArrayList<FileData> fileList = new ArrayList<FileData>();
    public PlaybackFileAdapter adapter = null;
    private boolean isEditMode;

    private LinearLayout emptyLayout;

    /**
     * Folder currently listed; it starts at the download program folder and moves down through
     * folder entries or up through the back entry.
     */
    private String currentPath;

    /**
     * Null when the no-argument constructor is used, so every use is null-checked.
     */
    private PlaybackListener editModeListener;

    public DownloadFragment_BackPlay(PlaybackListener listener) {
        this.editModeListener = listener;
    }

    public DownloadFragment_BackPlay() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.download_fragment_child1,
                null);

        listView = (ListView) contentView.findViewById(R.id.download_list1);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.failLayout);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sets the empty view from the list as it stands before the first load; loadPath sets it
        // again once real files are listed.
        if (fileList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // The adapter must exist before reloadList below, because loadPath calls adapter.setFiles.
        adapter = new PlaybackFileAdapter(getActivity(), fileList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                ImageView iv = (ImageView) arg1.findViewById(R.id.select_button);
                FileData data = fileList.get(position);
                // In edit mode a tap only flips the selection mark of a normal entry; the back
                // entry ignores taps here.
                if(isEditMode) {
                    //不是返回的item
                    if(data.isBackPath == false){
                        // Flips mIsDelete and swaps the select icon between the two drawables, so
                        // the icon follows the flag.
                        if (data.mIsDelete) {
                            iv.setVisibility(View.VISIBLE);
                            CommUtils.setViewBackground(iv, R.drawable.page_6_12);
                            data.mIsDelete = false;
                        } else {
                            iv.setVisibility(View.VISIBLE);
                            CommUtils.setViewBackground(iv, R.drawable.page_6_11);
                            data.mIsDelete = true;
                        }
                        // Recomputed after every tap so the host's select-all box and counter
                        // match the marks, e.g. two of two entries marked sends true and 2.
                        if(isAllSelected()) {
                            notifyAllSelected(true);
                        } else {
                            notifyAllSelected(false);
                        }
                        notifySelectedCount(countSelected());
                        adapter.setFiles(fileList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Guards against a position outside the current list before playing or
                    // opening.
                    if (position < fileList.size()) {
                        playOrOpen(data, position, arg1);
                    } else {
                        AppLog.logDebug("Magina data is empty!");
                    }
                }
            }
        });

        //长按监听事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // A long press asks the listener to flip edit mode rather than changing it here;
                // the host decides whether to call setEditMode.
                if(editModeListener != null) {
                    editModeListener.onPlayingChanged(!isEditMode());
                }
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        // Lists the download program root on first creation; onResume lists currentPath again each
        // time the fragment resumes.
        currentPath = FileUtils2.getDownloadProgramFolder();
        reloadList();
    }

    /**
     * Folder entries either go up one level (the back entry) or open the folder's detail page, and
     * clear its album mark first; file entries open the player with the whole folder as the play
     * list.
     */
    private void playOrOpen(FileData data, int pos, View clickedView) {
        if(data.isPath) {
            if(data.isBackPath) {
                String path = data.filePath;
                // The parent is everything up to and including the last separator, e.g.
                // "/sd/prog/AlbumA" gives "/sd/prog/".
                int idx = path.lastIndexOf(File.separator);
                loadPath(path.substring(0, idx + 1));
            } else {
                DownloadRecord.getInstance().removeAlbumMark(data.filePath);
                ActivityNavigator.openProgramDownloadMore(getActivity(), data.fileName, data.filePath);
            }
        } else {
            // indexOfFile gives the tapped file's position in aodListData, which loadPath built
            // from the same fileList.
            ActivityNavigator.openPlayPageChecked(getActivity(), aodListData, indexOfFile(data),
                    clickedView, true);
        }
    }

    /**
     * Linear search on url against filePath; returns 0 when no entry matches, so playback then
     * starts at the first item.
     */
    private int indexOfFile(FileData data) {
        for (int i = 0; i < aodListData.mList.size(); i++) {
            GeneralBaseData d = aodListData.mList.get(i);
            if (d.url.equals(data.filePath)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Play list derived from fileList; rebuilt on every loadPath so indices in it line up with the
     * listed files.
     */
    private AodListData aodListData = new AodListData();

    /**
     * Acts only on a real change. The check of the old value runs before the assignment, so
     * entering edit mode clears every mark first and each edit session starts with nothing
     * selected.
     */
    public void setEditMode(boolean editMode) {
        if (this.isEditMode != editMode) {
            if(!isEditMode) {
                selectAll(false);
            }
            this.isEditMode = editMode;
            adapter.setEditMode(editMode);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when at least one entry is not the back entry; false for a null or empty list or one
     * holding only the back entry.
     */
    public Boolean hasNonBackItems(){
        boolean hasNo = false;
        if(fileList == null || fileList.size() <= 0){
          return hasNo;
        }
        for(int i = 0; i < fileList.size(); i++){
            if(fileList.get(i).isBackPath == false) {
                hasNo = true;
            }
        }
        return hasNo;
    }

    /**
     * Sets or clears the mark on every entry, the back entry included; isAllSelected and
     * countSelected skip the back entry, so its mark does not change what the host shows.
     */
    public void selectAll(boolean all){
        if(all){
            for(FileData data : fileList){
                data.mIsDelete = true;
            }
        }else {
            for(FileData data : fileList){
                data.mIsDelete = false;
            }
        }

        if(isAllSelected()) {
            notifyAllSelected(true);
        } else {
            notifyAllSelected(false);
        }

        notifySelectedCount(countSelected());
        adapter.notifyDataSetChanged();
    }

    /**
     * Lists currentPath again, e.g. after files change on disk or on resume.
     */
    public void reloadList(){
        loadPath(currentPath);
    }

    /**
     * Refreshes the list, the empty view, the play list and the adapter together, so all four
     * describe the same folder.
     */
    public void loadPath(String path){
        currentPath = path;
        fileList = FileUtils2.listAacFiles(path, true);
        if (fileList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Rebuilt here so indexOfFile and the player see the newly listed files.
        aodListData = AodListData.convertListData(fileList);
        adapter.setFiles(fileList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns early with a toast when nothing is marked. Otherwise it checks the playing file,
     * then asks for confirmation before deleting anything.
     */
    public void deleteSelected(){
        // The dialog callback uses this captured list, holding the marks the user made before the
        // dialog opened.
        final ArrayList<FileData> list = fileList;
        if(hasSelected(list)){

        } else {
            CommUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.mypage_nodata_edit_album));
            return;
        }

        if (list.size() > 0) {
            //检查要删除的文件列表里是否有正在播放的文件
            String currentPlayPath = PlayerManager.getInstance().getPlayUrl();
            String reportedError = "";
            boolean needStopPlay = false;
            for (int i = 0; i < list.size(); i++) {
                String dir = list.get(i).filePath + "/";
                // Directory part of the play URL, e.g. "/sd/prog/AlbumA/ep1.aac" gives
                // "/sd/prog/AlbumA/", which matches a marked folder "/sd/prog/AlbumA" plus "/".
                String playingPath = currentPlayPath.substring(0, currentPlayPath.lastIndexOf(File.separator) + 1);
                if (list.get(i).mIsDelete && dir.equals(playingPath)) {
                    // Looks up the playing file inside the matched folder; a non-empty name means
                    // it is really there. The loop stops at the first matching marked folder.
                    reportedError = reportError(list.get(i).filePath,
                            currentPlayPath);
                    if (!reportedError.equals("")) {
                        needStopPlay = true;
                    }
                    break;
                }
            }
            // Deletion is blocked only while the player state is playing; a paused or stopped file
            // in the folder does not stop it.
            if (needStopPlay && PlayerManager.getInstance().getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) {
                // The toast names the file without its extension, e.g. "ep1.aac" appears as "ep1".
                String message = "《" + stripExtension(reportedError) + "》" + "正在播放,请先停止播放再删除";
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }
            isSelectedDownloading();
            new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否要删除该下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // For each marked entry, removes its files and info, its album mark and the
                    // download records in that directory.
                    for (int i = 0; i < list.size(); i++) {
                        if(list.get(i).mIsDelete){
                            FileUtils2.deleteFileAndInfo(list.get(i).filePath);
                            DownloadRecord.getInstance().removeAlbumMark(list.get(i).filePath);
                            DownloadRecord.getInstance().removeRecordsInDir(list.get(i).filePath);
                        }
                    }
                    if (list.size() != 0) {
                        AppLog.showToast(getActivity(), getString(R.string.Select_Del_Success), 1);
                    }

                    //当前文件夹无法列出文件时，删除它并回到父文件夹。
                    if(new File(currentPath).listFiles() == null){
                        // When the current folder can no longer be listed, it is removed and the
                        // parent is shown, e.g. "/sd/prog/AlbumA" becomes "/sd/prog/".
                        new File(currentPath).delete();
                        int idx = currentPath.lastIndexOf(File.separator);
                        loadPath(currentPath.substring(0, idx + 1));
                        // Marks every entry of the parent folder that is now shown.
                        selectAll(true);
                    } else {
                        reloadList();
                    }
                    if (getActivity() instanceof MineDownLoadActivity) {
                        ((MineDownLoadActivity) getActivity()).refreshDownloadingFragment();
                    }
                    // The listener and the host are both told the delete finished; notifyDeleted
                    // then reports edit mode as off.
                    if(editModeListener != null) {
                        editModeListener.onCompletion();
                    }
                    notifyDeleted();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }

    /**
     * 要删除的文件里有没有正在下载的文件
     * 没有比较精确，只判断了文件夹目录
     */
    private Boolean isSelectedDownloading(){
        // Returns true when a marked folder is the save folder of any queued download task,
        // comparing directory paths only, not single files.
        ArrayList<DownloadData> downloadFile = DownloadQueueManager.getInstance().getAllTasks();

        boolean hasDownloading = false;
        ArrayList<FileData> files = fileList;
        for(int i = 0; i < files.size(); i++){
            if(hasDownloading){
                return true;
            } else {
                if(files.get(i).mIsDelete){
                    for (int j = 0; j < downloadFile.size(); j++) {
                        DownloadData downloadData = downloadFile.get(j);
                        // A task's folder is the download root plus its saveFloder, compared with
                        // the marked path plus a separator, e.g. root "/sd/prog/" and "AlbumA/"
                        // match "/sd/prog/AlbumA" + "/".
                        String dir = FileUtils2.getDownloadProgramFolder() + downloadData.saveFloder;
                        String selectedFile = files.get(i).filePath + File.separator;
                        if(dir.equals(selectedFile)){
                            hasDownloading = true;
                            break;
                        }
                    }
                }
            }
        }

        return hasDownloading;
    }

    /**
     * Stops at the first marked entry; an empty list gives false.
     */
    private boolean hasSelected(ArrayList<FileData> list) {
        boolean hasSelected = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mIsDelete) {
                hasSelected = true;
                break;
            }
        }
        return hasSelected;
    }

    /**
     * Detaches the adapter and empties and drops fileList; isAllSelected, countSelected and
     * totalFileCount allow for the null that follows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listView != null) {
            listView.setAdapter(null);
        }

        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
    }

    /**
     * Returns true only when edit mode was entered. Entering is refused with a toast when the list
     * has only the back entry or nothing, and leaving returns false.
     */
    public boolean toggleEditMode() {
        boolean editing = false;
        if (!isEditMode) {
            if(!hasNonBackItems()) {
                FragmentActivity activity = getActivity();
                if(activity != null) {
                    Toast.makeText(activity, "没有可编辑文件", Toast.LENGTH_SHORT).show();
                }
            } else {
                setEditMode(true);
                editing = true;
            }
        } else {
            setEditMode(false);
        }
        return editing;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Ignores the back entry; an empty list counts as all selected, while a null list gives false.
     */
    public boolean isAllSelected() {
        boolean allSelected = false;
        if (fileList != null) {
            allSelected = true;
            for (int i = 0; i < fileList.size(); i++) {
                if (!fileList.get(i).mIsDelete && fileList.get(i).isBackPath == false) {
                    allSelected = false;
                }
            }
        }
        return allSelected;
    }

    /**
     * Counts marked entries, leaving out the back entry; 0 for a null list.
     */
    public int countSelected() {
        int count = 0;
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).mIsDelete && fileList.get(i).isBackPath == false) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Sent both to a MineDownLoadActivity host and, through onBuffering, to the listener.
     */
    public void notifyAllSelected(boolean allSelected) {
        if(getActivity() != null && getActivity() instanceof MineDownLoadActivity){
            ((MineDownLoadActivity)getActivity()).setSelectAllChecked(allSelected);
        }
        if (editModeListener != null) {
            editModeListener.onBuffering(allSelected);
        }
    }

    /**
     * Sent both to a MineDownLoadActivity host and, through onProgress, to the listener.
     */
    public void notifySelectedCount(int selected) {
        if(getActivity() != null && getActivity() instanceof MineDownLoadActivity){
            ((MineDownLoadActivity)getActivity()).setSelectedCount(selected);
        }
        if (editModeListener != null) {
            editModeListener.onProgress(selected);
        }
    }

    /**
     * Resets the host's edit state and reports edit mode as off through onPlayingChanged(false).
     */
    public void notifyDeleted() {
        if(getActivity() != null && getActivity() instanceof MineDownLoadActivity){
            ((MineDownLoadActivity)getActivity()).resetEditState();
        }
        if (editModeListener != null) {
            editModeListener.onPlayingChanged(false);
        }
    }


    /**
     * Cuts at the last dot; with no dot, substring throws for index -1, the exception is caught,
     * and the text is returned unchanged.
     */
    private String stripExtension(String str) {
        try {
            str = str.substring(0, str.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns the name of the child of directory path whose absolute path equals currentPlayPath.
     * It returns an empty string when path is a plain file, is missing, cannot be listed or has no
     * such child.
     */
    public String reportError(String path, String currentPlayPath) {
        File file = new File(path);
        String itemName = "";
        if (file.isFile()) {
        } else if (file.isDirectory()) {
            File[] tempList = file.listFiles();
            if (tempList != null) {
                for (int i = 0; i < tempList.length; i++) {
                    if (tempList[i].getAbsolutePath().equals(currentPlayPath)) {
                        itemName = tempList[i].getName();
                    }
                }
            }
        }
        return itemName;
    }

    /**
     * Lists the folder again on every resume, so files added or removed elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadList();
    }

    /**
     * Sums fileCount over the entries; 0 for a null or empty list.
     */
    public int totalFileCount() {
        int totalFileCount = 0;
        if (fileList != null && fileList.size() > 0) {
            for (FileData fileData : fileList) {
                totalFileCount += fileData.fileCount;
            }
        }
        return totalFileCount;
    }
}
