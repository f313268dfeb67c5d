/*
 * Base pager fragment that inflates the subclass layout and runs subclass setup once the view
 * exists. It reports page shown and hidden events to subclasses through createShowListener and
 * hideShowListener. pageShown tracks whether the page is shown, so a page already announced while
 * its view was created is not announced twice. It also gives shortcuts to a loading dialog tied to
 * the host activity.
 */
package com.pritenix.standard.smarttablayout.imp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritenix.standard.component.Dialog.LoadingDialog;

public abstract class CommonFragment extends Fragment{

    /**
     * -1 means onViewCreated has not run yet; after that it holds the subclass position.
     */
    private int mPosition = -1;

    //解决viewpager的fragment同时显示 2个fragment的监听事件
    private boolean pageShown = false;

    /**
     * True while the page is shown.
     */
    public boolean isPageShown() {
        return pageShown;
    }

    public void createShowListener(){
        System.out.println("XXXXXXXXX  创建 "+ mPosition);
    }

    public void hideShowListener(boolean isShow){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPosition = getPosition();
        initView(view);

        // Covers a page that was visible before its view existed, because setUserVisibleHint
        // ignored it while mPosition was -1.
        if(getUserVisibleHint()) {
            pageShown = true;
            createShowListener();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hide events pass through every time, but a show is reported only when the page is not
        // already shown; for example, once onViewCreated has set pageShown, a later true hint is
        // skipped.
        if(mPosition!=-1 && (!isVisibleToUser || !pageShown)){
            pageShown = isVisibleToUser;
            hideShowListener(isVisibleToUser);
        }
    }

    public abstract int getLayout();

    public abstract void initView(View view);

    public abstract int getPosition();

    public void systemPrintln(String message){
        System.out.println(message);
    }

    public void showLoadingDialog(){
        LoadingDialog.show(getActivity());
    }

    public void showLoadingDialog(String title){
        LoadingDialog.show(getActivity(),title);
    }

    public void closeLoadingDialog(){
        LoadingDialog.dismiss(getActivity());
    }

    public LoadingDialog getLoadingDialog(){
        return LoadingDialog.getInstance(getActivity());
    }


}
