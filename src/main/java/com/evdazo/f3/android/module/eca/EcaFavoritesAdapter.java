/*
 * Backs a list of favorite products and orders, where each row shows either an order entry or a
 * favorite-product entry depending on whether the bean has an order ID. getView inflates or reuses
 * a row, fills in the name, price and icon, and attaches a click handler. The handler opens the
 * order detail screen or the product detail screen, passing the module type set through
 * setFavoritesList. Icons come from an AsyncImageLoader, and each ImageView is tagged with its URL
 * so that a late callback only paints a view that still shows that URL.
 */
package com.evdazo.f3.android.module.eca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.ec609710.android.R;

import java.util.List;

/**
 * 收藏夹适配器
 */
public class EcaFavoritesAdapter extends BaseAdapter {

    /**
     * Shared by getCount, getView and the click handlers; it is held by reference, so later
     * changes to the list show up at the next refresh.
     */
    private List<EcaFavoritesBean> favoritesList;
    private EcaFavoritesUI context;
    private LayoutInflater inflater;
    /**
     * Passed to both detail screens as the "module_type" extra; it stays 0 until setFavoritesList
     * supplies another value.
     */
    private int moduleType = 0;
    /**
     * One loader per adapter, shared by every row's icon request.
     */
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    public EcaFavoritesAdapter() {
        super();
    }

    /**
     * Only the constructors that take a context set the inflater, which getView needs to create
     * rows; the click handler also needs the context to start activities.
     */
    public EcaFavoritesAdapter(EcaFavoritesUI context,
                               List<EcaFavoritesBean> favoritesList) {
        super();
        this.context = context;
        this.favoritesList = favoritesList;
        inflater = LayoutInflater.from(context);
    }

    public EcaFavoritesAdapter(List<EcaFavoritesBean> favoritesList) {
        super();
        this.favoritesList = favoritesList;
    }

    public EcaFavoritesAdapter(EcaFavoritesUI context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<EcaFavoritesBean> getFavoritesList() {
        return favoritesList;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it or the list keeps drawing the
     * old rows.
     */
    public void setFavoritesList(List<EcaFavoritesBean> favoritesList,
                                 int moduleType) {
        this.favoritesList = favoritesList;
        this.moduleType = moduleType;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        if (favoritesList != null && favoritesList.size() > 0) {
            return favoritesList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return favoritesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so IDs change whenever items shift in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        // Any exception during binding is only printed, and the view is still returned, possibly
        // with some fields not filled.
        try {
            // 订单号
            final String orderId = favoritesList.get(position).getOrderID();
            // A reused row keeps its ViewHolder in its tag, so the findViewById lookups run once
            // per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {

                holder = new ViewHolder();
                view = inflater.inflate(R.layout.module_eca_favorites_item,
                        null);
                holder.collect_ll = (LinearLayout) view
                        .findViewById(R.id.collect_ll);
                holder.orderlist_ll = (LinearLayout) view
                        .findViewById(R.id.orderlist_ll);
                // A non-null order ID marks an order row: only the order layout's views are looked
                // up and shown, and the favorite layout is hidden; otherwise it is the reverse.
                if (orderId != null) {
                    holder.orderlistIcon = (ImageView) view
                            .findViewById(R.id.orderlist_icon);
                    holder.orderlistName = (TextView) view
                            .findViewById(R.id.orderlist_productname);
                    holder.orderlistPrice = (TextView) view
                            .findViewById(R.id.orderlist_salesprice);
                    holder.orderlistAddTime = (TextView) view.findViewById(R.id.orderlist_addtime);
                    holder.collect_ll.setVisibility(View.GONE);
                    holder.orderlist_ll.setVisibility(View.VISIBLE);
                } else {
                    holder.collectIcon = (ImageView) view
                            .findViewById(R.id.collect_icon);
                    holder.collectName = (TextView) view
                            .findViewById(R.id.collect_productname);
                    holder.collectssalesprice = (TextView) view
                            .findViewById(R.id.collect_salesprice);
                    holder.collectprimePrice = (TextView) view
                            .findViewById(R.id.collect_primePrice);
                    holder.collect_ll.setVisibility(View.VISIBLE);
                    holder.orderlist_ll.setVisibility(View.GONE);
                }
                view.setTag(holder);
            }
            // 图标路径，商品名称
            String iconUrl = favoritesList.get(position).getIconUrl();
            String productName = favoritesList.get(position)
                    .getProductName();
            if (orderId != null) {
                // Names of up to 22 characters are shown as they are; a longer name, such as one
                // of 30 characters, is shown in full with "..." added.
                if (productName.length() <= 22) {
                    holder.orderlistName.setText(productName);
                } else {
                    holder.orderlistName.setText(productName + "...");
                }
                // 价格
                holder.orderlistPrice.setText("￥"
                        + favoritesList.get(position).getSalesPrice());
                // 添加时间
                String addTime = favoritesList.get(position).getAddTime();
                holder.orderlistAddTime.setText(addTime);
                // 加载图片
                Bitmap bitmap = loadImage(iconUrl,
                        holder.orderlistIcon);
                // A bitmap that the loader returns right away is shown at once; otherwise the
                // loading placeholder stays until the callback paints the icon.
                if (bitmap != null) {
                    holder.orderlistIcon.setImageBitmap(bitmap);
                } else {
                    holder.orderlistIcon.setImageResource(R.drawable.framework_img_loading_90_90);
                }
            } else {
                if (productName.length() <= 22) {
                    holder.collectName.setText(productName);
                } else {
                    holder.collectName.setText(productName + "...");
                }
                // 价格
                holder.collectssalesprice.setText("￥"
                        + favoritesList.get(position).getSalesPrice());
                holder.collectprimePrice.setText("￥"
                        + favoritesList.get(position).getPrimePrice());
                // 加载图片
                Bitmap bitmap = loadImage(iconUrl,
                        holder.collectIcon);
                if (bitmap != null) {
                    holder.collectIcon.setImageBitmap(bitmap);
                } else {
                    holder.collectIcon.setImageResource(R.drawable.framework_img_loading_90_90);
                }
            }
            // 监听
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the ID from the list at click time, using the position captured when
                    // the row was bound; the captured orderId decides which screen opens.
                    if (orderId != null) {
                        Intent intent = new Intent(context.getApplicationContext(),
                                EcaOrderDetailUI.class);
                        intent.putExtra("orderID", favoritesList.get(position)
                                .getOrderID());
                        intent.putExtra("module_type", moduleType);
                        context.startActivity(intent);
                    } else {
                        // 根据商品id，跳转到商品界面，显示商品详情
                        Intent intent = new Intent(context.getApplicationContext(),
                                EcaDetailUI.class);
                        intent.putExtra("productID", favoritesList.get(position)
                                .getProductID());
                        intent.putExtra("module_type", moduleType);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private Bitmap loadImage(final String url, final ImageView img) {
        // The tag is set before loading so that the callback below can tell whether this ImageView
        // has since been rebound to another URL.
        img.setTag(url);
        Bitmap drawable = asyncImageLoader.loadDrawable(url, true,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Bitmap bitmap) {
                        Object tag = img.getTag();
                        // The identity check covers a null URL on both sides, and equals covers
                        // equal strings; on a mismatch the late image is dropped so a reused row
                        // does not show another item's icon.
                        if (url == tag || (url != null && url.equals(tag))) {
                            img.setImageBitmap(bitmap);
                        }
                    }
                });
        return drawable;
    }

    /**
     * Holds the views of one inflated row; only the fields for the branch chosen at inflation are
     * filled, and the rest stay null.
     */
    static class ViewHolder {

        LinearLayout collect_ll;
        LinearLayout orderlist_ll;
        ImageView collectIcon;
        TextView collectName;
        TextView collectssalesprice;
        TextView collectprimePrice;
        ImageView orderlistIcon;
        TextView orderlistName;
        TextView orderlistPrice;
        TextView orderlistAddTime;
    }

}
