/*
 * Base list adapter that inflates one row layout for each new row view and keeps a holder made by
 * the subclass in the view's tag. Each call to getView hands the holder, position and item to
 * bindView.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简化adapter开发的基adapter，在adapter中提供了泛型用于简化ViewHolder和Item的开发，子类只要重写抽象方法基本上就可以了
 * @param <H> ViewHolder的类型
 * @param <T> Item的类型
*/
public abstract class BaseItemAdapter<H,T> extends BaseAdapter {
    protected Context context;

    public BaseItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Field initializers run before the constructor body, so the constructor's argument replaces
     * this empty list. A null argument leaves items null, which getCount and getItem treat as
     * empty.
     */
    protected List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items == null? 0:items.size();
    }

    @Override
    public T getItem(int i) {
        return items == null? null:items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private LayoutInflater inflater;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        H holder;
        View convertView;
        // A new row is inflated and its holder built only once; later calls reuse both from the
        // recycled view.
        if(view ==null){
            convertView = inflater.inflate(getItemLayoutId(),viewGroup,false);
            holder = createHolder(convertView,i);
            convertView.setTag(holder);
        }else {
            convertView = view;
            holder = (H) view.getTag();
        }
        bindView(holder,i,convertView,viewGroup,getItem(i));
        return convertView;
    }

    public abstract int getItemLayoutId();

    public abstract H createHolder(View rootView,int position);

    public abstract void bindView(H holder,int position,View rootView,ViewGroup viewGroup,T item);
}
