/*
 * Shows the user's title tags as a three-column grid, lets them pick one, add a single custom tag
 * and delete custom tags, then returns the chosen names to the caller. The tag list is loaded in
 * the background, ends with a synthetic "+" entry, and `createTags` builds the grid from it.
 * `redrawTags` then syncs each tag view's colour and its "index,state" view tag with
 * `tagsSelected`. `tags` stays null until `loadTagCallback` succeeds, and most click handlers and
 * `redrawTags` read it. `type` switches the grid between normal mode and a delete mode, which is
 * entered by a long press and left by a blank-area click or a successful delete.
 */
package com.dorsania.nongxin.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsania.nongxin.R;
import com.dorsania.nongxin.entry.TagVO;
import com.dorsania.nongxin.entry.common.JsonResult;
import com.dorsania.nongxin.utils.DensityUtils;
import com.dorsania.nongxin.utils.JsonHttpUtils;
import com.dorsania.nongxin.utils.JsonParser;
import com.dorsania.nongxin.utils.ToastUtils;
import com.dorsania.nongxin.view.BottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteInfoActivityThird2 extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Mode from the launching intent: FLAG_REG for the registration step, FLAG_MODIFY for editing;
     * it only changes the title.
     */
    private int flag;
    private static final int FLAG_REG = 0;
    private static final int FLAG_MODIFY = 1;
    /**
     * Tags currently chosen; seeded from the user in initData and written back to the user on
     * finish or back.
     */
    private List<TagVO> tagsSelected = new ArrayList<TagVO>();
    /**
     * Server tags plus a trailing "+" placeholder; grid cell at row i, column j shows tags.get(i *
     * 3 + j).
     */
    List<TagVO> tags;
    private TextView tagsTextView;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_DELETE = 1;
    /**
     * TYPE_DELETE makes redrawTags show delete buttons on custom tags; TYPE_NORMAL hides them all.
     */
    private int type = TYPE_NORMAL;
    /**
     * Tag picked for removal, read later by delBtn and delBtnCallback.
     */
    TagVO delTag;
    /**
     * Name typed into the dialog, shared by doSubmitTag and doSubmitTagCallback.
     */
    String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra falls back to FLAG_REG.
        flag = getIntent().getIntExtra("flag", FLAG_REG);
        setContentView(R.layout.nx_activity_user_info_3_2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        tagsTextView = getView(R.id.tagsTextView);
    }

    @Override
    public void initData() {
        // Shows the user's existing tags before the server list arrives, so the header text is
        // filled at once.
        if (getUser().getTags() != null) {
            tagsSelected.addAll(getUser().getTags());
            tagsTextView.setText(getSelectedText());
        }
        // Names the loadTag method below as the background request that fetches the tag list.
        startBackground("loadTag");
    }

    @Override
    public void onRightBtnClick(View view) {
        // Finishing needs at least one selected tag; otherwise a toast is shown and the page stays
        // open.
        if (tagsSelected.size() == 0) ToastUtils.show("请至少选择一个标签");
        else {
            getMyApplication().getUser().setTags(tagsSelected);
            Intent intent = new Intent();
            intent.putExtra("data", tagsTextView.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves and returns RESULT_OK the same way as the right button but skips the
        // non-empty check.
        getMyApplication().getUser().setTags(tagsSelected);
        Intent intent = new Intent();
        intent.putExtra("data", tagsTextView.getText().toString());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public String getRightBtnText() {
        return "完成";
    }

    @Override
    public String getTitleText() {
        // Any flag other than the two known values gives a null title.
        if (flag == FLAG_REG) return "完善信息（3/4）";
        if (flag == FLAG_MODIFY) return "我的头衔";
        return null;
    }

    /**
     * Turns every tag view gray and marks it unselected ("index,0"), then empties the selection
     * and the header text.
     */
    public void unSelectTags() {
        LinearLayout father = getView(R.id.tagFrame);
        int row = father.getChildCount();
        for (int i = 0; i < row; i++) {
            ViewGroup child = (ViewGroup) father.getChildAt(i);
            int col = child.getChildCount();
            for (int j = 0; j < col; j++) {
                // Same index formula as createTags and redrawTags, so the tag string maps back to
                // the tags list.
                int index = i * 3 + j;
                View tagFrame = child.getChildAt(j);
                View iconView = tagFrame.findViewById(R.id.tag);
                // Only TextView tag views are reset; other view types keep their state.
                if (iconView instanceof TextView) {
                    iconView.setBackgroundResource(R.drawable.nx_btn_gray);
                    iconView.setTag(index + "," + 0);
                }
            }
        }
        tagsSelected.clear();
        tagsTextView.setText("");
    }

    @Override
    public void onClick(View view) {
        // An ImageView click starts a new custom tag; any other tag view toggles its selection.
        if (view instanceof ImageView) {
            // Only one tag with isSys 1 may exist, so a second custom tag is refused.
            if (checkHasMyBuildTag()) {
                ToastUtils.show("最多只能新增一个自定义头衔");
            } else {
                unSelectTags();
                showCreateNewTag();
            }
        } else {
            // Clearing first leaves at most one selected tag: after the reset the clicked view
            // reads state 0 and becomes the sole selection.
            unSelectTags();
            // The view tag has the form "index,state", for example "4,0" for the fifth tag,
            // unselected.
            String[] indexUnselect = view.getTag().toString().split(",");
            if (Integer.parseInt(indexUnselect[1]) == 0) {
                view.setTag(indexUnselect[0] + "," + 1);
                view.setBackgroundResource(R.drawable.nx_btn_green);
                tagsSelected.add(tags.get(Integer.parseInt(indexUnselect[0])));
            } else {
                view.setTag(indexUnselect[0] + "," + 0);
                view.setBackgroundResource(R.drawable.nx_btn_gray);
                tagsSelected.remove(tags.get(Integer.parseInt(indexUnselect[0])));
            }
            tagsTextView.setText(getSelectedText());
        }
    }

    private String getSelectedText() {
        // Joins the selected names with "/": for A and B the buffer is "A/B/" and the trailing
        // slash is dropped to give "A/B"; an empty selection gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < tagsSelected.size(); i++) {
            buffer.append(tagsSelected.get(i).getName()).append("/");
        }
        if (buffer.length() > 1) buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }

    private void showCreateNewTag() {
        final EditText text = new EditText(this);
        text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        text.setBackgroundColor(Color.WHITE);
        text.setTextColor(getResources().getColor(R.color.nx_text_333));
        text.setTextSize(16);
        // Keeps the typed name to at most 6 characters, matching the dialog title.
        text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)}); // 最大输入长度
        text.setPadding(20, 20, 20, 20);

        new BottomDialog.Builder(this).setTitle("输入标签，不超过6个字").setContentView(text)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tagName = text.getText().toString();
                        // An empty name only shows a toast, and the dialog stays open.
                        if (tagName.equals("")) {
                            ToastUtils.show("标签不能为空");
                        }else{
                            // A name equal to any existing tag is refused, and the dialog stays
                            // open so the user can edit it.
                            for(TagVO tag : tags){
                                if(tag.getName().equals(tagName)){
                                    ToastUtils.show("标签已存在");
                                    return;
                                }
                            }
                            // Runs doSubmitTag off the main thread with doSubmitTagCallback for
                            // the result and a waiting message.
                            startBackground("doSubmitTag", "doSubmitTagCallback", "请稍候...");
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void createTags() {
        LinearLayout father = getView(R.id.tagFrame);
        // Rebuilds the grid from scratch, so it can be called again after the list changes.
        father.removeAllViews();
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        int margin = DensityUtils.dipToPx(this, 10);
        LinearLayout ll = null;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < tags.size(); i++) {
            // Each cell is a third of the screen width minus one margin: with a 1080 px screen and
            // a 30 px margin, each is (1080 - 30) / 3 = 350 px.
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams((windowWidth - margin * 1) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every third tag starts a new row, and the first cell of each row gets the left
            // margin.
            if (i % 3 == 0) {
                ll = new LinearLayout(this);
                ll.setLayoutParams(layoutParams);
                father.addView(ll);
                itemParams.setMargins(margin, 0, 0, 0);
            }
            View holder;
            View tag;
            // The last entry is always the "+" placeholder and uses the add layout instead of a
            // text tag.
            if (i == tags.size() - 1) {// 最后一个"+"
                holder = getLayoutInflater().inflate(R.layout.nx_layout_tag_add, null);
                tag = holder.findViewById(R.id.tag);
            } else {
                holder = getLayoutInflater().inflate(R.layout.nx_layout_tag, null);
                tag = holder.findViewById(R.id.tag);
                ((TextView) tag).setText(tags.get(i).getName());
            }
            tag.setOnClickListener(this);
            tag.setOnLongClickListener(this);
            holder.setLayoutParams(itemParams);
            ll.addView(holder);
        }
        // Applies selection colours and delete buttons to the freshly built views.
        redrawTags();
    }

    /**
     * 将集合中的数据与View的中的标签同步
     */
    private void redrawTags() {
        LinearLayout father = getView(R.id.tagFrame);
        int row = father.getChildCount();
        for (int i = 0; i < row; i++) {
            ViewGroup child = (ViewGroup) father.getChildAt(i);
            int col = child.getChildCount();
            for (int j = 0; j < col; j++) {
                // Row i and column j map back to tags.get(i * 3 + j), the same order createTags
                // laid them out.
                final int index = i * 3 + j;
                View tagFrame = child.getChildAt(j);
                View iconView = tagFrame.findViewById(R.id.tag);
                View delBtn = tagFrame.findViewById(R.id.delbtn);
                // The tag string's state is rewritten to match tagsSelected, so later toggles in
                // onClick read the right value.
                if (tagsSelected.contains(tags.get(index))) {
                    iconView.setBackgroundResource(R.drawable.nx_btn_green);
                    iconView.setTag(index + "," + 1);
                } else {
                    iconView.setBackgroundResource(R.drawable.nx_btn_gray);
                    iconView.setTag(index + "," + 0);
                }
                if (type == TYPE_NORMAL) {
                    delBtn.setVisibility(View.INVISIBLE);
                } else {
                    // Custom tags (isSys 1) get a delete button; server tags and the "+" entry
                    // (isSys 0) do not.
                    if (tags.get(index).getIsSys() == 1) {// 只有自定义标签才显示删除按钮
                        delBtn.setVisibility(View.VISIBLE);
                        delBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Remembers which tag to remove before starting the delBtn
                                // request.
                                delTag = tags.get(index);
                                startBackground("delBtn");
                            }
                        });
                    } else {
                        delBtn.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    private String doSubmitTag() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUser().getUid());
        map.put("tagName", tagName);
        // Sends uid and the typed tagName as a form post; the response text is passed on to
        // doSubmitTagCallback.
        return JsonHttpUtils.postForm("http://api.example:8080/app/user/addTag", map);
    }

    private void doSubmitTagCallback(String json) {
        // On success the returned tag gets the typed name and isSys 1, and is selected.
        JsonResult jsonResult = JsonParser.parse(json, TagVO.class);
        if (jsonResult.getStatus() == 200) {
            TagVO tmp = (TagVO) jsonResult.getData();
            tmp.setName(tagName);
            tmp.setIsSys(1);
            tagsSelected.add(tmp);
            // Inserts before the last position so the "+" placeholder stays last.
            tags.add(tags.size() - 1, tmp);
            tagsTextView.setText(getSelectedText());
            // The grid is rebuilt because a new cell was added.
            createTags();
        } else {
            ToastUtils.show(jsonResult.getMessage());
        }
    }

    private String loadTag() {
        return JsonHttpUtils.getJson("http://api.example:8080/app/common/tags?uid=" + getUser().getUid());
    }

    private void loadTagCallback(String json) {
        JsonResult jsonResult = JsonParser.parse(json, TagVO.class);
        if (jsonResult.getStatus() == 200) {
            // Keeps the server list and appends the "+" placeholder with isSys 0, so createTags
            // draws it last and it never counts as custom.
            tags = (List<TagVO>) jsonResult.getData();
            TagVO tag = new TagVO();
            tag.setName("  ＋  ");
            tag.setIsSys(0);
            tags.add(tag);
            createTags();
        } else {
            ToastUtils.show(jsonResult.getMessage());
        }
    }

    private boolean checkHasMyBuildTag(){
        // Returns true as soon as any tag is custom (isSys 1).
        for(TagVO tag : tags){
            if(tag.getIsSys()==1)return true;
        }
        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on any tag enters delete mode and redraws so delete buttons appear.
        type = TYPE_DELETE;
        redrawTags();
        return true;
    }

    private String delBtn() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uid", getUser().getUid());
        // delTag must have been set by a delete button click before this runs.
        map.put("tagId", delTag.getId());
        return JsonHttpUtils.postForm("http://api.example:8080/app/user/removeTag", map);
    }

    private void delBtnCallback(String json) {
        JsonResult jsonResult = JsonParser.parse(json, TagVO.class);
        if (jsonResult.getStatus() == 200) {
            // A successful delete leaves delete mode and drops the tag from both the selection and
            // the full list before rebuilding.
            type = TYPE_NORMAL;
            if (tagsSelected.contains(delTag)) {
                tagsSelected.remove(delTag);
                tagsTextView.setText(getSelectedText());
            }
            if (tags.contains(delTag)) {
                tags.remove(delTag);
            }
            createTags();
        } else {
            // Failure keeps delete mode and shows the server message with its status code.
            ToastUtils.showError(self(), jsonResult.getMessage(), jsonResult.getStatus() + "");
        }
    }

    public void blankPlaceOnClick(View view) {
        // A click on the blank area leaves delete mode and hides the delete buttons.
        type = TYPE_NORMAL;
        redrawTags();
    }
}
