/*
 * Shows collapsible rows for slot config, global config and request body, each holding a JSON
 * object that can be edited in a lazily inflated EditText. bindItem picks the row form by item
 * type. On a row view's first bind only a "[+]" title is set, and the editor is inflated from the
 * ViewStub when the title is tapped (bindEditor with getContentEditText); after that, taps toggle
 * the editor's visibility. Text in the editor is written back to the holder's boundItem as a JSON
 * string. For global config, the modify button opens a dialog of key/value pairs stored under
 * key_global_local_mock, and OK merges them into the item's JSON, refreshes the editor, stores
 * them again and rebinds the list.
 */
package com.elravo.sdk.dg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.dg.SdkDebugEnvoyImp;
import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.GlobalConfigBean;
import com.elravo.sdk.dg.bean.MediationConfigBean;
import com.elravo.sdk.dg.bean.RequestBodyBean;
import com.elravo.sdk.dg.bean.SlotBean;
import com.elravo.sdk.dg.util.KeyboardUtil;
import com.elravo.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MediationAdapter extends SupperBaseAdapter {

    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        // Relies on getViewHolder below, so every holder passed here is a MediationHolder.
        bindItem(position, item, (MediationHolder) holder);
    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayoutId(context, "noah_adapter_mediation");
    }

    @Override
    protected SupperListHolder getViewHolder(View view) {
        // The stub, title and modify views are looked up once per row view; the editor is created
        // later from contentStub, so contentEditText starts out null.
        MediationHolder holder = new MediationHolder(view);
        holder.contentStub = view.findViewById(ResourceUtil.getViewId(view.getContext(), "noah_vsLayout"));
        holder.titleView = view.findViewById(ResourceUtil.getViewId(view.getContext(), "noah_tvMediationTitle"));
        holder.modifyButton = view.findViewById(ResourceUtil.getViewId(view.getContext(), "noah_tvMediationModify"));
        return holder;
    }

    protected void bindItem(int position, Object item, MediationHolder holder) {
        // Items of any other type leave the row's views unchanged.
        if (item instanceof SlotBean) {
            //广告位下发参数
            bindSlotConfig((SlotBean) item, holder);
        } else if (item instanceof GlobalConfigBean) {
            //全局下发参数
            bindGlobalConfig((GlobalConfigBean) item, holder);
        } else if (item instanceof RequestBodyBean) {
            //请求参数
            bindRequestBody((RequestBodyBean) item, holder);
        }
    }

    private void bindGlobalConfig(GlobalConfigBean item, MediationHolder holder) {
        // A null editor means this row view has never been expanded, so only the collapsed title
        // and the expand handler are set up; later binds of the same view take the else branch.
        if (holder.contentEditText == null) {
            holder.titleView.setText("[+] Global Config");
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentEditText != null) {
                        if (holder.contentEditText.getVisibility() == View.VISIBLE) {
                            holder.contentEditText.setVisibility(View.GONE);
                            holder.titleView.setText("[+] Global Config");
                        } else {
                            holder.titleView.setText("[-] Global Config");
                            holder.contentEditText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The first tap inflates and fills the editor, and only from then on does
                        // the modify button open the parameter dialog.
                        bindEditor(holder, item);
                        holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RunLog.d("MediationAdapter", "modify");
                                showParamDialog(v.getContext(), item.getJsonObject(), holder.contentEditText);
                            }
                        });
                    }
                }
            });
        } else {
            // The row view already has an editor, so it is shown expanded and refilled with this
            // item's JSON, indented by four spaces.
            holder.titleView.setText("[-] Global Config");
            // boundItem must point at this item before setText, because setting the text runs the
            // editor's watcher, which stores the text into boundItem.
            holder.boundItem = item;
            try {
                String jsonString = item.getJsonObject().toString(4);
                holder.contentEditText.setText(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindSlotConfig(SlotBean item, MediationHolder holder) {
        // The slot title is the slot_key value read from the slot JSON with optString.
        JSONObject slotParams = item.getJsonObject();
        if (holder.contentEditText == null) {
            holder.titleView.setText("[+] " + slotParams.optString("slot_key"));
            // Touching the title takes focus from the editor and hides the keyboard; returning
            // false lets the click listener below still handle the tap.
            holder.titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (holder.contentEditText != null) {
                        holder.contentEditText.clearFocus();
                        KeyboardUtil.hideKeyboard(v.getContext(), holder.contentEditText.getWindowToken());
                    }
                    return false;
                }
            });

            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentEditText != null) {
                        if (holder.contentEditText.getVisibility() == View.VISIBLE) {
                            holder.contentEditText.setVisibility(View.GONE);
                            holder.titleView.setText("[+] " + slotParams.optString("slot_key"));
                        } else {
                            holder.titleView.setText("[-] " + slotParams.optString("slot_key"));
                            holder.contentEditText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unlike the other row kinds, the slot title switches to "[-]" before its
                        // editor has been inflated.
                        holder.titleView.setText("[-] " + slotParams.optString("slot_key"));
                        bindEditor(holder, item);
                    }
                }
            });

        } else {
            holder.titleView.setText("[-] " + slotParams.optString("slot_key"));
            // Set before setText for the same reason as in bindGlobalConfig: the editor's watcher
            // writes into boundItem.
            holder.boundItem = item;
            try {
                String jsonString = slotParams.toString(4);
                holder.contentEditText.setText(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RunLog.d("onBindViewHolder SlotBean", "modify");
                }
            });
        }
    }

    private void showParamDialog(Context context, JSONObject jsonObject, EditText contentEditText) {
        // Inflate the layout
        View dialogView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutIdByName("noah_activity_mediation"), null);

        // The dialog reuses another screen's layout; its list shows the parameters and its title
        // bar is hidden.
        ListView listView = dialogView.findViewById(ResourceUtil.getViewIdByName("noah_listMediation"));
        dialogView.findViewById(ResourceUtil.getViewIdByName("noah_flTitleLayout")).setVisibility(View.GONE);
        ParamListAdapter paramListAdapter = new ParamListAdapter();
        // The list is filled from the stored key_global_local_mock JSON, not from jsonObject, with
        // one single-entry map per key.
        paramListAdapter.setAdapterData(loadMockParams());
        listView.setAdapter(paramListAdapter);

        // Each edit in a row is put into the passed jsonObject at once, with key and value
        // trimmed; Cancel only dismisses the dialog and does not undo these puts.
        paramListAdapter.setChangeListener(new ParamListAdapter.ParamChangeListener() {
            @Override
            public void onParamChanged(String key, String value) {
                RunLog.d("MediationAdapter", "afterTextChanged key = " + key + " value=" + value);
                try {
                    jsonObject.put(key.trim(), value.trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Create and show the AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("参数列表");
        builder.setView(dialogView);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Parameters are saved before dismissing; notifyDataSetChanged then rebinds the
                // rows so expanded editors are refilled.
                saveParams(jsonObject, contentEditText, paramListAdapter);

                dialogInterface.dismiss();
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM after show lets the soft keyboard open for the EditTexts
        // inside the dialog's list; requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(window).clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Puts every pair from the list's maps into jsonObject with trimmed keys and values, shows the
     * result in the row's editor, and stores the compact JSON under key_global_local_mock, so the
     * next dialog loads these pairs.
     */
    private static void saveParams(JSONObject jsonObject, EditText contentEditText, ParamListAdapter paramListAdapter) {
        try {
            List<Object> paramList = paramListAdapter.getAdapterData();
            for (int i = 0; i < paramList.size(); i++) {
                // Each entry is cast to a HashMap with String values, as parseParams builds them;
                // a null value makes requireNonNull throw, while a failed put is only logged.
                final HashMap obj = (HashMap) paramList.get(i);

                Set<String> keySet = obj.keySet();
                for (String key : keySet) {
                    try {
                        jsonObject.put(key.trim(), ((String) Objects.requireNonNull(obj.get(key))).trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Setting this text fires the watcher added in bindEditor, which writes the same JSON
            // into the row's boundItem.
            contentEditText.setText(jsonObject.toString(4));
            RunLog.d("MediationAdapter", "Save jsonObject = " + jsonObject.toString(4));

            SdkDebugEnvoyImp.getInstance().set("key_global_local_mock", jsonObject.toString());
            SdkDebugEnvoyImp.getInstance().apply();
        } catch (JSONException e) {
            // A formatting failure is rethrown unchecked before anything is stored.
            throw new RuntimeException(e);
        }
    }

    /**
     * An empty or unparsable stored string yields a null object, which parseParams turns into an
     * empty list.
     */
    private List<HashMap> loadMockParams() {
        String mockData = SdkDebugEnvoyImp.getInstance().get("key_global_local_mock", "");
        JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(mockData)) {
                jsonObject = new JSONObject(mockData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return parseParams(jsonObject);
    }

    /**
     * Each top-level key becomes its own single-entry map in the order keys() returns, e.g.
     * {"a":"1","b":"2"} gives [{a=1}, {b=2}]; a JSONException stops the loop and returns the
     * entries collected so far.
     */
    private static List<HashMap> parseParams(JSONObject jsonObject) {
        List<HashMap> list = new ArrayList<>();
        if (jsonObject == null) return list;
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                Log.i("MediationAdapter", "getListItems " + key + ": " + value);
                HashMap<String, String> map = new HashMap<>();
                map.put(key, value);
                list.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private void bindRequestBody(RequestBodyBean item, MediationHolder holder) {
        // Uses the same lazy expand-and-toggle pattern as the global config row, but sets no
        // modify button handler.
        if (holder.contentEditText == null) {
            holder.titleView.setText("[+] Mediation Request Body");
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.contentEditText != null) {
                        if (holder.contentEditText.getVisibility() == View.VISIBLE) {
                            holder.contentEditText.setVisibility(View.GONE);
                            holder.titleView.setText("[+] Mediation Request Body");
                        } else {
                            holder.titleView.setText("[-] Mediation Request Body");
                            holder.contentEditText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bindEditor(holder, item);
                    }
                }
            });

        } else {
            holder.titleView.setText("[-] Mediation Request Config");
            holder.boundItem = item;
            try {
                String jsonString = item.getJsonObject().toString(4);
                holder.contentEditText.setText(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only while the holder has no editor, so each editor gets one touch listener and one
     * watcher. The watcher is added before the final setText, so the initial fill already stores
     * the formatted JSON back through setJsonString.
     */
    private void bindEditor(MediationHolder holder, MediationConfigBean item) {
        EditText contentEditText = getContentEditText(holder);
        holder.boundItem = item;
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The id check limits the scroll handling to the editor view.
                if (v.getId() == ResourceUtil.getViewId(v.getContext(), "noah_etMediation")) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The down position goes into the adapter-wide mDownY for comparison on
                        // each move; while the finger is down, the list is asked not to intercept,
                        // so the drag scrolls the editor's text.
                        mDownY = event.getY();
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // No vertical movement leaves the current intercept setting as it is.
                        if (event.getY() - mDownY == 0) {
                            return false;
                        }
                        // A finger moving down scrolls the text toward its top; once the text is
                        // at the top, the list may take the drag. Example: down at y=100 and a
                        // move to y=140 with scrollY 0 hands the drag to the list.
                        if (event.getY() - mDownY > 0) {
                            if (!canScrollUp(holder.contentEditText)) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        } else {
                            // A finger moving up scrolls toward the end of the text; once the end
                            // is reached, the list takes over.
                            if (!canScrollDown(holder.contentEditText)) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    } else {
                        // Up, cancel and other actions give interception back to the parent.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the event, so text scrolling and
                // cursor placement keep working.
                return false;
            }
        });
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Every text change, including fills made by code, is stored into whichever item
                // boundItem points to at that moment.
                holder.boundItem.setJsonString(text);
            }
        });
        try {
            String jsonString = item.getJsonObject().toString(4);
            contentEditText.setText(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Y position of the last ACTION_DOWN on any row's editor, read by the ACTION_MOVE events that
     * follow it.
     */
    protected float mDownY;

    private EditText getContentEditText(MediationHolder holder) {
        // A ViewStub can inflate only once, so the null check makes later calls return the same
        // editor.
        if (holder.contentEditText == null) {
            ViewGroup rootView = (ViewGroup) holder.contentStub.inflate();
            holder.contentEditText = rootView.findViewById(ResourceUtil.getViewId(holder.getContext(), "noah_etMediation"));
        }
        return holder.contentEditText;
    }

    private boolean canScrollUp(EditText mEditText) {
        // Any positive scroll offset means some text is hidden above the view.
        return mEditText.getScrollY() > 0;
    }

    private boolean canScrollDown(EditText mEditText) {
        int scrollY = mEditText.getScrollY();
        // The scroll range is the text layout height minus the view's inner height, e.g. layout
        // 500, view 200 and padding 10+10 give 280, so scrollY 100 can still scroll and scrollY
        // 280 cannot.
        final int scrollRange = mEditText.getLayout().getHeight() - mEditText.getHeight() -
                mEditText.getPaddingBottom() - mEditText.getPaddingTop();
        // A zero range means the text fits exactly; a negative range also returns false below when
        // scrollY is 0.
        if (scrollRange == 0) {
            return false;
        }
        return scrollRange > scrollY;
    }

    /**
     * Per-row-view state: contentEditText stays null until the stub is inflated, and boundItem is
     * the item the editor's watcher writes to.
     */
    protected static class MediationHolder extends SupperListHolder {
        protected ViewStub contentStub = null;
        protected TextView titleView = null;
        protected TextView modifyButton = null;
        protected EditText contentEditText = null;
        protected MediationConfigBean boundItem = null;


        public MediationHolder(View itemView) {
            super(itemView);
        }
    }

}
