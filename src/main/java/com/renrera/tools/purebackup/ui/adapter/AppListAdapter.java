/*
 * Backs a ListView of installed apps, where each row shows a name, an icon, the package name and a
 * more button that opens a popup menu to show details, uninstall, back up, share or launch that
 * app. One popupMenu field and one moreMenuListener serve all rows, and every more-button click
 * rebuilds the popup and resets the listener's position before showing it. Backup runs in stages:
 * requestBackup saves the row position in a field and asks for storage permission with request
 * code 500, permissionListener calls doBackup on success, and doBackup reads that saved position.
 * Each row's background follows the ListView's checked state.
 */
package com.renrera.tools.purebackup.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrera.dialog.helper.DialogHelper;
import com.renrera.tools.purebackup.R;
import com.renrera.tools.purebackup.model.AppInfo;
import com.renrera.tools.purebackup.utils.AppActions;
import com.renrera.tools.purebackup.ui.MainActivity;
import com.cn.baselib.ui.SingleClickListener;
import com.cn.baselib.utils.FileUtils;
import com.cn.baselib.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppListAdapter extends BaseAdapter {

    private List<AppInfo> apps;
    private Context context;
    /**
     * Replaced on every more-button click, so it only ever refers to the popup built for the
     * latest click.
     */
    private PopupMenu popupMenu;
    private LayoutInflater inflater;
    /**
     * Row chosen for backup, which carries it across the permission request because the permission
     * callback is given no row position.
     */
    private int position;
    /**
     * One listener for every popup, so its position is overwritten on each click and is valid only
     * for the popup shown last.
     */
    private MoreMenuClickListener moreMenuListener = new MoreMenuClickListener();

    /**
     * Cancel action for both the rationale dialog and the settings dialog: it closes the dialog
     * and shows a long toast.
     */
    private DialogInterface.OnClickListener permissionDeniedListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // 用户否认了请求
            Toast.makeText(context, "未授予相机权限或存储权限！无法使用该功能", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Request code 500 is the one requestBackup sends, and success with any other code does
     * nothing.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 500:
                    // 获得了存储权限,开始备份
                    doBackup();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 500) {
                // The settings dialog appears only when a denial is permanent; for any other
                // denial nothing is shown and no backup runs.
                if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {

                    AndPermission.defaultSettingDialog(context)
                            .setNegativeButton(android.R.string.cancel, permissionDeniedListener)
                            .show();
                }
            }
        }
    };

    public AppListAdapter(Context context, List<AppInfo> apps) {
        this.apps = apps;
        this.context = context;
        // Fetched once here and reused by getView for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view exists; otherwise its stored ViewHolder
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setPosition(position);
        AppInfo info = apps.get(position);
        viewHolder.appName.setText(info.getAppName());
        viewHolder.appIcon.setImageDrawable(info.getIcon());
        // The tv_app_size view shows the package name, not a size.
        viewHolder.packageName.setText(apps.get(position).getPackageName());
        // Set again on every bind because a recycled row may now show another position, and the
        // captured final position ties the click to this row.
        viewHolder.moreButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {

                // Order matters: showMoreMenu builds the popup and attaches the shared listener,
                // then the position is set before show so the chosen item acts on this row.
                showMoreMenu(view);
                moreMenuListener.setPosition(position);
                popupMenu.show();
            }
        });
        // 最后一项隐藏底部分割线
        if (position == apps.size() - 1) {
            // INVISIBLE rather than GONE keeps the last row the same height as the others.
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Casts parent to ListView, so this adapter works only under a ListView; any other parent
        // throws ClassCastException.
        updateItemBackground((ListView) parent, position, convertView);
        return convertView;
    }

    private void showMoreMenu(View view) {
        popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_item_more, popupMenu.getMenu());
        try {
            // Reads PopupMenu's private mPopup field by reflection to force menu icons to show; if
            // the field is missing or has another type, the stack trace is printed and the menu
            // appears without icons.
            Field filed = popupMenu.getClass().getDeclaredField("mPopup");
            filed.setAccessible(true);
            MenuPopupHelper mHelper = (MenuPopupHelper) filed.get(popupMenu);
            mHelper.setForceShowIcon(true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        popupMenu.setOnMenuItemClickListener(moreMenuListener);
    }

    /**
     * 请求权限
     *
     * @param position 选中的位置
     */
    private void requestBackup(int position) {
        // Must be set before the request starts, because doBackup reads this field once permission
        // is granted.
        this.position = position;
        AndPermission.with(context)
                .requestCode(500)
                .callback(permissionListener)
                .permission(Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(context, rationale)
                                .setNegativeButton(android.R.string.cancel, permissionDeniedListener)
                                .show();
                    }
                })
                .start();
    }

    /**
     * 备份操作
     */
    private void doBackup() {
        // Not cancelable, so it closes only through the early return below or when the copy stream
        // completes or errors.
        final Dialog dialog = DialogHelper.createProgressDialog(context, "正在备份");
        dialog.setCancelable(false);
        final String sourcePath = AppActions.getApkPath(context, apps.get(position).getPackageName());
        // For a package com.example.app the target is com.example.app.apk inside
        // MainActivity.backupDir.
        final File destFile = new File(MainActivity.backupDir, apps.get(position).getPackageName() + ".apk");
        final String dirPath = MainActivity.backupDir;
        // If the directory cannot be created, the dialog is closed and the method returns.
        if (!FileUtils.createDirectory(new File(dirPath))) {
            dialog.dismiss();
            ToastUtils.showShort(context, "无法创建备份目录");
            return;
        }
        // Copies the installed apk from getApkPath onto the ".apk" file named by the package inside
        // the backup directory.
        Observable.just(new File(sourcePath))
                .delay(600L, TimeUnit.MILLISECONDS)
                .map(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return FileUtils.copyFile(file, destFile);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dialog.dismiss();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(Boolean success) {

                        // A false result from copyFile gives the failure toast, while an exception
                        // goes to onError, which dismisses the dialog and shows no toast.
                        if (success) {
                            ToastUtils.showLong(context.getApplicationContext(),
                                    "成功备份到" + dirPath + "目录");
                        } else {
                            ToastUtils.showShort(context.getApplicationContext(),
                                    "备份失败");
                        }
                    }
                });


    }

    /**
     * 更新item点击的背景颜色
     */
    private void updateItemBackground(ListView parent, int position, View convertView) {
        // Starts from the normal color and switches to the selected color only when the ListView
        // reports this position as checked.
        int id = R.color.colorItemNormal;
        boolean checked = parent.isItemChecked(position);
        if (checked) {
            id = R.color.colorItemSelected;
        }
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(id);
        convertView.setBackground(drawable);
    }

    /**
     * Stored as the row's tag so the subviews are looked up once per inflated row rather than on
     * every bind.
     */
    private class ViewHolder {
        TextView appName;
        ImageView appIcon;
        TextView packageName;
        AppCompatImageView moreButton;
        View bottomLine;

        int position;

        void setPosition(int position) {
            this.position = position;
        }

        private ViewHolder(View itemView) {
            appName = itemView.findViewById(R.id.tv_app_name);
            appIcon = itemView.findViewById(R.id.imv_item_app_list);
            packageName = itemView.findViewById(R.id.tv_app_size);
            moreButton = itemView.findViewById(R.id.imv_more);
            bottomLine = itemView.findViewById(R.id.line_bottom);
        }
    }

    /**
     * Every action looks up the app at its stored position in the adapter's shared list.
     */
    private class MoreMenuClickListener implements PopupMenu.OnMenuItemClickListener {

        int position;

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int i = item.getItemId();
            if (i == R.id.action_app_info) {
                DialogHelper.showDialog(context, "应用详情", apps.get(position).describe());
            } else if (i == R.id.action_unInstall) {
                AppActions.uninstallApp(context, apps.get(position).getPackageName());
            } else if (i == R.id.action_backup) {
                // 判断是否有权限

                requestBackup(position);
            } else if (i == R.id.action_share) {
                // Shares the installed apk at the path from getApkPath.
                String path = AppActions.getApkPath(context, apps.get(position).getPackageName());
                AppActions.shareApk(context, path);
            } else if (i == R.id.action_open) {
                AppActions.launchApp(context, apps.get(position).getPackageName());
            }
            // Returns true for any item, including ids matched by no branch, so every click counts
            // as handled.
            return true;
        }


    }
}
