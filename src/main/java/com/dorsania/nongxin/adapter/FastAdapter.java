/*
 * A generic list adapter that fills rows by reflection. For each field declared on the data class,
 * a view tagged "fast:" plus the field name gets that field's value as text through ViewBinder. A
 * new row is inflated once, and its matching views are collected once and kept as the row's tag,
 * so recycled rows skip the lookup. The data class comes from the constructor or, failing that,
 * from the first list element, so one of them must exist before the first row is drawn.
 */
package com.dorsania.nongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorsania.nongxin.utils.ViewBinder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 快速Adapter<br>
 * 通过反射把数据对象的字段值绑定到tag为"fast:字段名"的组件上
 */
public class FastAdapter extends BaseAdapter {
    Context context;
    List datas = null;
    int layoutId;
    /**
     * Once set, either by a constructor or inferred in createHolder, this class is used for every
     * row, even if later elements are of another class.
     */
    Class dataType;

    /**
     * 通过集合类型数据构造
     * 
     * @param context 上下文
     * @param datas 列表数据
     * @param rowView 列表Item组件布局Id
     */
    public FastAdapter(Context context, List datas, int rowView) {
        this.datas = datas;
        this.context = context;
        this.layoutId = rowView;
    }

    /**
     * 通过集合类型数据,指定代理类型构造
     */
    public FastAdapter(Context context, List datas, int rowView, Class dataType) {
        this.datas = datas;
        this.context = context;
        this.layoutId = rowView;
        this.dataType = dataType;
    }

    /**
     * 通过指定代理类型构造,数据可以通过setDatas进行增加
     */
    public FastAdapter(Context context, int rowView, Class dataType) {
        this(context, null, rowView, dataType);
    }

    /**
     * 获取集合列表
     */
    public List getDatas() {
        return datas;
    }

    /**
     * 设置集合列表
     */
    public void setDatas(List datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return this.datas == null ? 0 : this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null, but an index outside a non-null list still throws.
        return this.datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        List<View> views;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so the parent does not apply the root's layout_*
            // attributes.
            view = inflater.inflate(this.layoutId, null);
            views = createHolder(view);
            view.setTag(views);
        } else {
            views = (List) view.getTag();
        }
        bindHolder(view, position, views);
        return view;
    }

    public void bindHolder(View view, int position, List<View> reflectViews) {
        Object data = datas.get(position);
        for (View rfView : reflectViews) {
            // Takes the text after the first colon. For example, the tag "fast:title" gives
            // "title", and "fast:a:b" gives only "a".
            String rfViewName = rfView.getTag().toString().split("\\:")[1];

            try {
                // getDeclaredField sees only fields declared on dataType itself, not inherited
                // ones. A missing field or an access error is ignored, leaving that view as it
                // was.
                Field fd = dataType.getDeclaredField(rfViewName);
                // Opens private fields for the read, then closes them again right after.
                fd.setAccessible(true);
                Object dataValue = fd.get(data);
                fd.setAccessible(false);
                // A null field value is passed as null; any other value is passed through
                // toString.
                ViewBinder.bind(dataValue == null ? null : dataValue.toString(), rfView);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    public List<View> createHolder(View view) {
        List<View> reflectViews = new ArrayList<View>();
        // Inference uses the first element's runtime class, so this needs a non-empty list when no
        // class was given.
        if (dataType == null && this.datas.size() > 0) {
            dataType = this.datas.get(0).getClass();
        }
        for (Field fd : dataType.getDeclaredFields()) {
            // Only views whose tag equals "fast:" plus the exact field name are collected; fields
            // with no matching view are skipped.
            View rfView = view.findViewWithTag("fast:" + fd.getName());
            if (rfView != null) {
                reflectViews.add(rfView);
            }
        }
        return reflectViews;
    }

}
