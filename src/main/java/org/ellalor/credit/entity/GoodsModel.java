package org.ellalor.credit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A goods item of the points shop. status 1: laid down; left: stock; complete &gt; 0: the user
 * may not exchange it again; type 5: a card code.
 */
public class GoodsModel implements Parcelable {
    public int goodsId;
    public String name;
    public String[] imgs;
    public String currency;
    public float boon;
    public String cashSymbol;
    public long credit;
    public int sold;
    public String desc;
    public int status;
    public int left;
    public int complete;
    public int type;

    public GoodsModel() {
    }

    public static GoodsModel fromJson(JSONObject json) {
        GoodsModel g = new GoodsModel();
        g.goodsId = json.optInt("goods_id");
        g.name = json.optString("name");
        JSONArray imgs = json.optJSONArray("imgs");
        g.imgs = new String[imgs == null ? 0 : imgs.length()];
        for (int i = 0; i < g.imgs.length; i++) {
            g.imgs[i] = imgs.optString(i);
        }
        g.currency = json.optString("currency", "credit");
        g.boon = (float) json.optDouble("boon", 0);
        g.cashSymbol = json.optString("cash_symbol", "");
        g.credit = json.optLong("credit");
        g.sold = json.optInt("sold");
        g.desc = json.optString("desc", "");
        g.status = json.optInt("status");
        g.left = json.optInt("left");
        g.complete = json.optInt("complete");
        g.type = json.optInt("type");
        return g;
    }

    protected GoodsModel(Parcel in) {
        goodsId = in.readInt();
        name = in.readString();
        imgs = in.createStringArray();
        currency = in.readString();
        boon = in.readFloat();
        cashSymbol = in.readString();
        credit = in.readLong();
        sold = in.readInt();
        desc = in.readString();
        status = in.readInt();
        left = in.readInt();
        complete = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(goodsId);
        dest.writeString(name);
        dest.writeStringArray(imgs);
        dest.writeString(currency);
        dest.writeFloat(boon);
        dest.writeString(cashSymbol);
        dest.writeLong(credit);
        dest.writeInt(sold);
        dest.writeString(desc);
        dest.writeInt(status);
        dest.writeInt(left);
        dest.writeInt(complete);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        @Override
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        @Override
        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };
}
