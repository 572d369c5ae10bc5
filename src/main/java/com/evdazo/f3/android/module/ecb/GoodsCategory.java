/*
 * Shows the goods categories fetched from the server as a list whose rows expand to reveal a grid
 * of subcategories. onCreate hands the activity's categoryBeans list to GoodsCategoryAdapter by
 * reference; requestForDate then fills that same list and calls notifyDataSetChanged. A row click
 * either opens CategoryDetailUI for a category without subcategories, or toggles the row's
 * position in mOpenItemList and animates its hidden grid. getView reads mOpenItemList through
 * getItemState, so rebuilt rows keep their open or closed state. Tapping a grid cell highlights it
 * and opens CategoryDetailUI with that subcategory's name, id and module type.
 */
package com.evdazo.f3.android.module.ecb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DensityUtil;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.ResponseJsonClient;
import com.evdazo.f3.android.util.async_http.JsonHttpResponseHandler;
import com.evdazo.f3.android.util.async_http.JsonRequestParams;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类界面
 */
public class GoodsCategory extends UI {

    private TTListView mListView;
    private GoodsCategoryAdapter  adapter;
    /**
     * True while an expand or collapse animation runs; row clicks are ignored meanwhile, so
     * mOpenItemList and the arrow change only once per finished animation.
     */
    private boolean isAnimation=false;
    private List<String> titleList = new ArrayList<String>();
    private List<CategoryBean> categoryBeans;
    private int mLcdWidth = 0;
    private float mDensity = 0;
    private TextView tvNoContent;
    /**
     * Each position appears at most once, because itemStateChange removes a position that is
     * present instead of adding it again.
     */
    private List<Integer> mOpenItemList = new ArrayList<Integer>();//保存已开的Item position

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init() so that findViewById there can find category_lv.
        setContentView(R.layout.module_ecb_goods_category);
        super.onCreate(savedInstanceState);
        // init must run before setCategoryList: it creates categoryBeans, and the adapter's
        // getCount calls size() on whatever list it was given.
        init();
        getSystemInfo();
        tbSetBarTitleText("商品分类");
        adapter = new GoodsCategoryAdapter(titleList, getApplicationContext());
        tvNoContent = (TextView) findViewById(R.id.tv_no_content);
        // The adapter keeps this same list instance, so beans added later in onSuccess appear
        // after notifyDataSetChanged without setting the list again.
        adapter.setCategoryList(categoryBeans);
        mListView.setAdapter(adapter);
        View searchView = findViewById(R.id.rl_search);
        searchView.setOnClickListener(this);
        requestForDate();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, final View v, final int position, long arg3) {
               // Categories with a null or empty subcategory list have nothing to expand and go
               // straight to the detail screen.
               if(categoryBeans.get(position).getList()== null || categoryBeans.get(position).getList().size() <= 0) {
                   goDetailActivity(categoryBeans.get(position));
               } else {
                   if (!isAnimation) {
                       // The open set is toggled before the animation starts, but the arrow is
                       // only updated in onAnimationEnd.
                       itemStateChange(position);
                       final View hideContent = v.findViewById(R.id.hide_content);
                       ViewExpandAnimation animation = new ViewExpandAnimation(hideContent);
                       hideContent.startAnimation(animation);
                       animation.setAnimationListener(new Animation.AnimationListener() {
                           @Override
                           public void onAnimationStart(Animation animation) {
                               isAnimation = true;
                           }

                           @Override
                           public void onAnimationRepeat(Animation animation) {

                           }

                           @Override
                           public void onAnimationEnd(Animation animation) {
                               isAnimation = false;
                               // The arrow points up if the row is now in mOpenItemList and down
                               // otherwise.
                               setItemState(v, position);
                           }
                       });

                   }
               }

            }

            // Passes the name, module type and id under NAME_KEY, MODULETYPE_KEY and CATEGORY_KEY,
            // the same keys goDetaiUI uses for subcategories.
            private void goDetailActivity(CategoryBean category) {
                Intent intent = new Intent(GoodsCategory.this,CategoryDetailUI.class);
                intent.putExtra(NAME_KEY,category.getCategoryName());
                intent.putExtra(MODULETYPE_KEY,category.getModuleType());
                intent.putExtra(CATEGORY_KEY,category.getCategoryId());
                GoodsCategory.this.startActivity(intent);
            }

            private void setItemState(View v, int position) {
                ImageView img = (ImageView) v.findViewById(R.id.arrow);
               if(mOpenItemList.contains(position)) {
                   img.setBackgroundResource(R.drawable.module_ecb_arrow_up);
               } else {
                   img.setBackgroundResource(R.drawable.module_ecb_arrow_down);
               }
            }

            // Removes the position if it is present, otherwise appends it. For example, clicking
            // row 2 twice gives [2] and then []. remove(i) removes by index because i is an int.
            private void itemStateChange(int position) {
                for (int i = 0; i < mOpenItemList.size(); i++) {
                    if (mOpenItemList.get(i) == position) {
                        mOpenItemList.remove(i);
                        return;
                    }
                }
                mOpenItemList.add(position);
            }
        });
    }

    /**
     * Fetches the category list for this module type and ecid; the callbacks fill categoryBeans
     * and show or hide the empty-state text.
     */
    private void requestForDate(){
        JsonRequestParams params = new JsonRequestParams();
        params.put("moduletype", ""+ HomeUI.ECB_MODULETYPE);
        params.put("ecid", "609710");
        ResponseJsonClient.get(Constants.getEcb.MODULE_ECB_CATEGORY_LIST, params,                         new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                try {
                    // Without a connection a toast is shown instead of the loading indicator; any
                    // exception from the check is only printed.
                    if (!Engine.hasInternet(GoodsCategory.this)) {
                        showToast(getString(R.string.loading_server_failure));
                    } else {
                        showLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading indicator that onStart may have shown.
                hideLoading();
            }
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                LogManager.d("onSuccess--->"+json);
                if(json != null) {
                    try {
                        // A true "result" means "info" holds an array of category objects; each
                        // one is parsed into a CategoryBean and appended in order.
                        if(json.getBoolean("result")) {
                            tvNoContent.setVisibility(View.GONE);
                            JSONArray arr = json.getJSONArray("info");
                            for (int i = 0; i < arr.length(); i++) {
                                CategoryBean bean = new CategoryBean(arr.getJSONObject(i));
                                categoryBeans.add(bean);
                            }
                            // A successful reply with an empty "info" array still shows the
                            // empty-state text.
                            if(categoryBeans.size() == 0) {
                                tvNoContent.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {//请求数据没有成功
                            tvNoContent.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a parse error, beans added before the failure stay in the list; the
                        // empty text shows only if none were added.
                        if(categoryBeans.size() == 0) {
                            tvNoContent.setVisibility(View.VISIBLE);
                        }
                    }
                    LogManager.d("categoryBeans--->"+categoryBeans);
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject arg1) {
                super.onFailure(arg0, arg1);
                tvNoContent.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Caches the screen width in pixels and the density from the display metrics.
     */
    private void getSystemInfo() {
            // 获取系统信息
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mLcdWidth = dm.widthPixels; // 获取分辨率宽度
        mDensity = dm.density;
    }

    private void init() {
        mListView = (TTListView) findViewById(R.id.category_lv);
        categoryBeans = new ArrayList<CategoryBean>();
    }

    /**判断这个View的状态**/
    public boolean getItemState(int pos) {
        boolean tag = false;
        for(int i = 0; i < mOpenItemList.size(); i++) {
            if(mOpenItemList.get(i) == pos) {
                tag = true;
                break;
            }
        }
        return tag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_search:
                startActivity(new Intent(this,ShoppingSearchUI.class));
              break;
            default:break;
        }
    }

    /**
     * Builds one row per CategoryBean in categoryList, which must be set through setCategoryList
     * before the adapter is attached, because getCount dereferences it.
     */
    class GoodsCategoryAdapter extends BaseAdapter {

        private List<String> tList;
        private Context context;
        private int[] colors = new int[] {-1907437,-1764589,-1720301,-15473196};
        private List<CategoryBean> categoryList;


        public GoodsCategoryAdapter(List<String> tList,Context context) {
            this.tList = tList;
            this.context = context;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public CategoryBean getItem(int position) {
            return categoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<CategoryBean> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryBean> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused without a holder, so every child view below is looked up again and
            // reset on each call.
            if(convertView ==null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.module_ecb_goodscategory_item,null);
            }
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
            ImageView iv_color = (ImageView) convertView.findViewById(R.id.iv_color);
            // The colour strip depends only on the position, so a recycled row is always
            // recoloured for its new position.
            iv_color.setBackgroundColor(getItemBgClolor(position));
            final CategoryBean categoryBean = getItem(position);

            title.setText(categoryBean.getCategoryName());
            RelativeLayout view = (RelativeLayout)convertView.findViewById(R.id.hide_content);
            GridView gridView = (GridView) view.findViewById(R.id.item_gridview);
             if(categoryBean.getList()!= null && categoryBean.getList().size() > 0) {
                 //不是最后一层
                 arrow.setVisibility(View.VISIBLE);
                 // Only expandable rows get a grid height sized to their subcategory count.
                 setGridViewItemHeight(view,categoryBean.getList().size());
             } else {
                 //是最后一层(没有下一层了)
                 arrow.setVisibility(View.GONE);

             }

            // A new grid adapter is built on every getView call and is filled with the subcategory
            // names from getSubList.
            final GvSelectAdapter ad = new GvSelectAdapter(GoodsCategory.this,screenWidth);
            final List<CategoryBean.SubCategory> categoryList = categoryBean.getList();
            ad.setList(getSubList(categoryBean));
            gridView.setAdapter(ad);
            gridView.setFocusable(false);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    CategoryBean.SubCategory categoryBean = categoryList.get(index);
                    // Repaints each grid child: the tapped cell gets the selected background and
                    // black text, the others the unselected look and grey text. getChildAt indexes
                    // the grid's current child views.
                    for(int i = 0; i < parent.getCount(); i++) {
                        LinearLayout linearLayout = (LinearLayout) parent.getChildAt(i);
                        RelativeLayout container = (RelativeLayout) linearLayout.findViewById(R.id.container);
                        TextView tv = (TextView) linearLayout.findViewById(R.id.tv);
                        if(index == i) {
                            container.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_select);
                            tv.setTextColor(0xff000000);
                        } else {
                            container.setBackgroundResource(R.drawable.module_ecb_shopselect_bg_unselect);
                            tv.setTextColor(0xffABABAB);
                        }
                    }
                    goDetaiUI(categoryBean.getSubCategoryName(), categoryBean.getSubCategoryId(), categoryBean.getSubModuleType());
                }

                private void goDetaiUI(String name, String categoryId, String subModuleType) {
                    Intent intent = new Intent(GoodsCategory.this, CategoryDetailUI.class);
                    intent.putExtra(NAME_KEY,name);
                    intent.putExtra(MODULETYPE_KEY,subModuleType);
                    intent.putExtra(CATEGORY_KEY,categoryId);
                    GoodsCategory.this.startActivity(intent);
                }
            });
          // Visibility comes from mOpenItemList and not from the recycled view, so a reused row
          // does not keep another row's open state.
          if(!getItemState(position)) {
              view.setVisibility(View.GONE);
          } else {
              view.setVisibility(View.VISIBLE);
          }
           return convertView;
      }

      private void setGridViewItemHeight(RelativeLayout view,int size) {
          // Three cells per grid row. For example, 7 subcategories gives ceil(7/3) = 3 rows, so
          // 150dp.
          int row = (int) Math.ceil(size/3d);
          LogManager.d("row---->"+row);
          //高度 = 每行50dp * 行数
          ViewGroup.LayoutParams lp = view.getLayoutParams();
          lp.height = DensityUtil.dip2px(getApplicationContext(), 50 * row );
          view.setGravity(Gravity.CENTER);
          view.setLayoutParams(lp);
      }

      private int getItemBgClolor(int position) {
          // Shifts by one before wrapping: position 0 uses colors[1], position 2 uses colors[3],
          // and position 3 uses colors[0].
          int i = (position+1) % 4;
          return colors[i];
      }

        /**
         * Copies only the names, in order; the click listener looks up the subcategory at the same
         * index, so the two lists must stay aligned.
         */
        private ArrayList<String> getSubList(CategoryBean categoryBean) {
          ArrayList<String> list = new ArrayList<String>();
            List<CategoryBean.SubCategory> subCategoryList = categoryBean.getList();
            for(int i = 0; i < subCategoryList.size(); i++) {
                list.add(subCategoryList.get(i).getSubCategoryName());
            }
          return list;
        }
    }

    /**
     * Intent extra keys shared by both paths that open CategoryDetailUI.
     */
    public static final String CATEGORY_KEY = "category_key";
    public static final String NAME_KEY = "name_key";
    public static final String MODULETYPE_KEY = "moduleType_key";
}
