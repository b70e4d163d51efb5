package com.baidu.bus.base;

import android.support.v4.app.Fragment;

/**
 * 切换子窗口基类
 */
public class BaseFragment extends Fragment {
    
    /**
     * 更新
     * 默认不执行任何操作
     */
    public void refresh(){
        
    }

}
