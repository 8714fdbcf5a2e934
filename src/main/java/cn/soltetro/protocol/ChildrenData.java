/*
 * Parses one children's-song category: after the base fields it forces type to 1, takes the name
 * from title.text and collects the title's actions. The name serves as both title and first sub
 * line, and a click runs the actions or falls back to the base click when there are none.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 儿歌的分类
 */
public class ChildrenData extends GeneralBaseData {
    private static final long serialVersionUID = 2L;
    public ArrayList<Action> actionList = new ArrayList<Action>();

    @Override
    public void parse(JSONObject jo) {
        if (jo != null) {
            super.parse(jo);
            // Set after super.parse, so any type the base class read is overwritten.
            type = 1;

            JSONObject titleObj = JsonUtils.getJSONObject(jo, "title");

            name = JsonUtils.getString(titleObj, "text");
            JsonUtils.parseActions(actionList, titleObj);
            if (actionList.size() > 0) {
                Action act = actionList.get(0);
                // Only fills an empty name: a target whose name is "" gets this category's name,
                // while one with its own name keeps it.
                if (act.iData != null && TextUtils.isEmpty(act.iData.name)) {
                    act.iData.name = name;
                }
            }
        }
        printMe();
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubLine1() {
        return name;
    }

    @Override
    public String getSubLine2() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (actionList.size() > 0) {
            Action.actionOnClick(actionList, v);
        } else {
            super.onClick(v);
        }
    }

    private void printMe() {
        AppLog.logDebug("printMe " + this.getClass().getName());
    }

    @Override
    public String getKey() {
        return null;
    }
}
