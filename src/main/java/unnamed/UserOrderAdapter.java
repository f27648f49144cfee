package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.net.http.volley.HttpService;
import com.alteria.R;
import com.alteria.activities.usercenter.UserOrderActivity;
import com.alteria.model.Order;
import com.alteria.views.VerticalTextView;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter {

    public UserOrderAdapter(Context context, List<Order> orders, UserOrderActivity.OrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    private Context context;
    private List<Order> orders;
    private UserOrderActivity.OrderActionListener listener;

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public Order getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.userorder_item, null);
            holder = new OrderHolder();
            holder.a = (VerticalTextView) convertView.findViewById(R.id.order_item_vt_time);
            holder.b = (TextView) convertView.findViewById(R.id.order_item_tv_tradeno);
            holder.c = (TextView) convertView.findViewById(R.id.order_item_tv_state);
            holder.d = (ImageView) convertView.findViewById(R.id.order_item_iv_logo);
            holder.f = (TextView) convertView.findViewById(R.id.order_item_tv_title);
            holder.e = (TextView) convertView.findViewById(R.id.order_item_tv_zhang);
            holder.g = (TextView) convertView.findViewById(R.id.order_item_tv_num);
            holder.h = (TextView) convertView.findViewById(R.id.order_item_tv_price);
            holder.i = convertView.findViewById(R.id.order_item_rl_right);
            holder.j = convertView.findViewById(R.id.order_item_rl_bottom);
            holder.o = convertView.findViewById(R.id.order_item_ll_pay);
            holder.k = (ImageView) convertView.findViewById(R.id.order_item_iv_qrcode);
            holder.l = (TextView) convertView.findViewById(R.id.order_item_tv_qrcode);
            holder.m = (TextView) convertView.findViewById(R.id.order_item_tv_bt_left);
            holder.n = (TextView) convertView.findViewById(R.id.order_item_tv_bt_right);
            holder.p = (TextView) convertView.findViewById(R.id.order_item_tv_cancel_order);
            holder.q = (Button) convertView.findViewById(R.id.order_item_bt_buy);
            holder.r = convertView.findViewById(R.id.order_item_ll_reserve);
            holder.s = (TextView) convertView.findViewById(R.id.order_item_tv_watch_reserve);
            holder.t = (TextView) convertView.findViewById(R.id.order_item_tv_reserve_go);
            holder.u = (Button) convertView.findViewById(R.id.order_item_bt_share);

            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        switch (position % 3) {
            case 0: {
                holder.a.setBackgroundResource(R.drawable.order_bg_c1);
                break;
            }
            case 1: {
                holder.a.setBackgroundResource(R.drawable.order_bg_c2);
                break;
            }
            case 2: {
                holder.a.setBackgroundResource(R.drawable.order_bg_c3);
                break;
            }
        }
        String addTime = getOrder(position).addTime;
        if (StringUtil.isNotEmpty(addTime)) {
            String[] time = addTime.split(" ");
            //　显示时分
            holder.a.setText(time[1].substring(0, 5), time[0]);
        }

        holder.b.setText("订单号：" + getOrder(position).tradeNo);
        if (getOrder(position).isGoodsOrder()) {
            holder.f.setText(getOrder(position).goodsname);
            if (getOrder(position).isPinTuan()) {
                holder.e.setText("张");
            } else {
                holder.e.setText("份");
            }
        } else {
            holder.f.setText(getOrder(position).dramaname);
            holder.e.setText("张");
        }
        holder.g.setText(getOrder(position).quantity);
        HttpService.VOLLEY.startImageLoader(holder.d, getOrder(position).dramalogo, 270, 360);

        String status = getOrder(position).status;
        final String stateName;
        if ("new".equalsIgnoreCase(status)) {
            stateName = "等待支付";
            holder.o.setVisibility(View.VISIBLE);
            holder.u.setVisibility(View.GONE);
            holder.p.setVisibility(View.VISIBLE);
            holder.q.setVisibility(View.VISIBLE);
            holder.j.setVisibility(View.GONE);
            holder.h.setText(getOrder(position).totalAmount);
        } else {
            if ("success".equalsIgnoreCase(status)) {
                stateName = "交易成功";
            } else if ("paid".equalsIgnoreCase(status)) {
                stateName = "支付成功";
            } else if ("refund".equalsIgnoreCase(status)) {
                stateName = "已退款";
            } else {
                stateName = "待处理";
            }
            holder.h.setText(getOrder(position).amount);

            if (getOrder(position).isPinTuan() && StringUtil.isEmpty(getOrder(position).bindtradeno)) {
                holder.o.setVisibility(View.VISIBLE);
                holder.u.setVisibility(View.VISIBLE);
                holder.p.setVisibility(View.GONE);
                holder.q.setVisibility(View.GONE);
                holder.j.setVisibility(View.GONE);
            } else {
                holder.o.setVisibility(View.GONE);
                holder.j.setVisibility(View.VISIBLE);
            }

            if (getOrder(position).isFiltertm()) {
                holder.k.setVisibility(View.GONE);
                holder.l.setVisibility(View.GONE);
                holder.m.setVisibility(View.GONE);
                holder.n.setVisibility(View.GONE);
            } else {
                // 取票方式
                String taketype = getOrder(position).takemethod;
                if ("E".equalsIgnoreCase(taketype)) {
                    // 邮寄
                    holder.k.setVisibility(View.GONE);
                    holder.l.setVisibility(View.GONE);
                    holder.m.setVisibility(View.VISIBLE);
                    holder.n.setVisibility(View.VISIBLE);
                    holder.m.setText("快递地址");
                    holder.n.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.m.getLayoutParams();
                    param.topMargin = 0;
                    holder.m.setLayoutParams(param);

                    holder.n.setText(getOrder(position).expressAddress);
                } else if ("A".equalsIgnoreCase(taketype)) {
                    // 现场自取
                    holder.k.setVisibility(View.GONE);
                    holder.l.setVisibility(View.GONE);
                    holder.m.setVisibility(View.VISIBLE);
                    holder.n.setVisibility(View.VISIBLE);

                    holder.m.setText("取票密码");

                    if (stateName.equals("交易成功") && getOrder(position).checkPasswords.size() > 0) {
                        if (getOrder(position).checkPasswords.size() > 1) {
                            holder.n.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.m.getLayoutParams();
                            param.topMargin = 0;
                            holder.m.setLayoutParams(param);
                            holder.n.setText("点击查看多个取票密码");
                        } else {
                            if (DisplayUtil.getScreenWidth(context) <= 480) {
                                holder.n.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            } else {
                                holder.n.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                            }

                            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.m.getLayoutParams();
                            param.topMargin = DisplayUtil.dipToPx(context, 7);
                            holder.m.setLayoutParams(param);

                            if ("drama".equalsIgnoreCase(getOrder(position).ordertype)) {
                                holder.n.setText(getOrder(position).checkPasswords.get(getOrder(position).playInfos.get(0).dpid).replaceAll("\\d{4}(?!$)", "$0 "));
                            } else if ("goods".equalsIgnoreCase(getOrder(position).ordertype)) {
                                holder.n.setText(getOrder(position).checkPasswords.get(getOrder(position).goodsid).replaceAll("\\d{4}(?!$)", "$0 "));
                            }
                        }

                    } else {
                        holder.n.setText("");
                    }
                } else if ("C".equalsIgnoreCase(taketype)) {
                    // 二维码验票
                    holder.k.setVisibility(View.VISIBLE);
                    holder.l.setVisibility(View.VISIBLE);
                    holder.m.setVisibility(View.GONE);
                    holder.n.setVisibility(View.GONE);

                } else if ("I".equalsIgnoreCase(taketype)) {
                    holder.k.setVisibility(View.GONE);
                    holder.l.setVisibility(View.GONE);
                    holder.m.setVisibility(View.GONE);
                    holder.n.setVisibility(View.GONE);
                }
            }
        }

        holder.c.setText(stateName);
        holder.q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.getOrderDetail(position);
            }
        });
        holder.p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancelOrder(position);
                notifyDataSetChanged();
            }
        });

        holder.u.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openGroupBuying(orders.get(position));
            }
        });

        return convertView;
    }


    class OrderHolder {
        VerticalTextView a;
        TextView b;
        TextView c;
        ImageView d;
        TextView e;
        TextView f;
        TextView g;
        TextView h;
        View i;
        View j;
        ImageView k;
        TextView l, m, n;
        View o;
        TextView p;
        Button q;
        View r;
        TextView s, t;
        Button u;

    }
}
