/*
 * Frame that stacks a loading, an error and an empty view and shows one of them according to an
 * integer state, adding a subclass-built success view on top once loading succeeds. show() moves
 * the state to loading and hands a LoadingTask to ThreadManager. The task waits a second, calls
 * the subclass's load() and posts the mapped result back through UIUtils.runOnUiThread, where
 * state is set and showPage() updates visibility. Subclasses supply load() and
 * createSuccessView().
 */
package com.belrolix.belrolix.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.belrolix.belrolix.R;
import com.belrolix.belrolix.utils.ThreadManager;
import com.belrolix.belrolix.utils.UIUtils;

/**
 * 显示正在加载自定义控件
 */
public abstract class LoadingPage extends FrameLayout {

    /**
     * LoadResult values carry these same numbers, so a result's value can be assigned straight to
     * state.
     */
    protected final static int STATE_NONE = 0;

    protected final static int STATE_LOADING = 1;
    protected final static int STATE_ERROR = 2;
    protected final static int STATE_EMPTY = 3;
    protected final static int STATE_SUCCESS = 4;

    protected int state = STATE_NONE;// 默认状态未加载

    /** 加载中视图 */
    private View loadingView;
    /** 加载失败视图 */
    private View errorView;
    /** 没有数据视图 */
    private View emptyView;
    /** 加载成功视图 */
    private View successView;

    public LoadingPage(Context context) {
        super(context);
        // Each constructor runs init. Views are added in the order loading, error, empty, so in
        // the FrameLayout later ones draw over earlier ones, and with state still NONE only the
        // loading view ends up visible.
        init();
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** 决定页面显示什么 */
    private void init() {
        // 1.添加加载的应用图片
        loadingView = createLoadingView();
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 2.添加错误界面
        errorView = createErrorView();
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // 3.添加空页面
        emptyView = createEmptyView();
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        showPage();
    }

    /** 决定显示哪个页面 */
    private void showPage() {
        // 1.默认页面
        if (loadingView != null) {
            // INVISIBLE rather than GONE keeps each placeholder measured and laid out while it is
            // hidden.
            loadingView.setVisibility((state == STATE_NONE || state == STATE_LOADING) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // 2.加载错误页面
        if (errorView != null) {
            errorView.setVisibility((state == STATE_ERROR) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // 3.加载空页面
        if (emptyView != null) {
            emptyView.setVisibility((state == STATE_EMPTY) ? View.VISIBLE
                    : View.INVISIBLE);
        }
        // 4.加载成功页面
        if (state == STATE_SUCCESS && successView == null) {
            successView = createSuccessView();
            // 添加成功页面
            addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /** 显示页面，未加载时在后台开始加载 */
    public void show() {
        // From ERROR or EMPTY the state drops to NONE, so the next check starts a new load. While
        // LOADING or after SUCCESS nothing is queued, so repeated calls don't start a second task.
        if (state == STATE_EMPTY || state == STATE_ERROR) {
            state = STATE_NONE;
        }
        if (state == STATE_NONE) {
            state = STATE_LOADING;
            ThreadManager.getInstance().executeLongTask(new LoadingTask());
        }
        showPage();
    }

    class LoadingTask implements Runnable {

        @Override
        public void run() {
            SystemClock.sleep(1000);
            // If load() throws or returns null, the posted update never runs and state stays
            // LOADING, so later show() calls start no new task.
            final LoadResult result = load();
            System.out.println("这是LoadingPage");
            final int value = result.getValue();
            UIUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Runs on the UI thread; for example, an empty result gives value 3, which
                    // leaves only emptyView visible.
                    state = value;
                    showPage();
                }
            });
        }

    }

    /** 加载成功后的页面 */
    protected abstract View createSuccessView();

    public enum LoadResult {
        error(STATE_ERROR), empty(STATE_EMPTY), success(STATE_SUCCESS);

        int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** 加载数据 */
    protected abstract LoadResult load();

    /** 创建空试图 */
    private View createEmptyView() {
        return UIUtils.createView(R.layout.page_empty);
    }

    /** 创建错误试图 */
    private View createErrorView() {
        View view = UIUtils.createView(R.layout.page_error);
        Button bt_overloading = (Button) view.findViewById(R.id.bt_overloading);
        // Retry: from ERROR, show() resets the state to NONE and queues a fresh LoadingTask.
        bt_overloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return view;
    }

    /** 创建请求页面视图 */
    private View createLoadingView() {
        return UIUtils.createView(R.layout.page_loading);
    }
}
