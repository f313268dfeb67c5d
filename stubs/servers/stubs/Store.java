// Stand-in (stubs/): the in-memory store behind the backend stand-in; see the class comment.
package stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the database behind the app's backend (YhoConstant.url): the in-memory state of
 * the backend stand-in (Backend), loaded from stubs/data/seed.json. Tests read it through
 * StandIns.store(); every request handler works on it while holding its lock.
 */
public class Store {

    public static class Shop { public String depNumber, name, logoUrl = ""; }
    public static class Role { public String id, depNumber, name, codes = ""; }
    public static class Operator {
        public String id, depNumber, userName = "", loginName = "", password = "", phone = "", roleId = "", operatorType = "2", createtime = "";
        public int loginType = 2;
        public boolean deleted;
    }
    public static class Model { public int id; public String carVersion = "", yearType = "", emissions = ""; }
    public static class Series { public int id; public String carTypeCode = "", carTypeName = ""; public List<Model> models = new ArrayList<>(); }
    public static class Brand { public int id; public String brandName, brandCode, brandImg, common = "0", createTime = ""; public List<Series> series = new ArrayList<>(); }
    public static class GoodsClass { public String id, depNumber, name, parentId = ""; }
    public static class Warehouse { public String warehouseid, depNumber, warehouseName; }
    public static class Supplier { public String id, depNumber, supplierName, supplierCode = "", contacts = "", phone = "", remark = ""; }
    public static class Goods {
        public String goodsId, depNumber, goodsName = "", goodsModel = "", goodsClassId = "", warranty = "", remark = "", alarmNumber = "";
        public float unitPrice, purchasePrice, partFavorPrice;
    }
    public static class Stock { public String goodsId, warehouseID, checkTime = ""; public int stockNum, lastCheckNum; }
    public static class Customer { public String userId, depNumber, userName = "", collectPhone = "", deviceNum = "", openid = ""; public int customerType = 2; }
    public static class Car {
        public String carNumber, depNumber, userId, bank = "", carType = "", carinfoID = "", milepost = "", nextMaintainMiles = "",
                onLicenceData = "", insuranceOutData = "", carFrame = "", engineNumber = "", colorCar = "", deviceNum = "", operatorID = "", comeShopTime = "";
    }
    public static class Inspection {
        public int oilMeterNumber, isChecked;
        /** the 14 body marks by their request names (overlookOne, overLookTwo, rightLookOne...), 1 = marked */
        public Map<String, Integer> marks = new LinkedHashMap<>();
        public String rec_picsUrl = "", rec_voiceUrl = "";
        public float voiceTime;
    }
    public static class RepairLine { public String needItemsid, repairName = "", rePairPrice = ""; }
    public static class PartLine { public String needPartsid, goodsId, warehouseID; public float price; public int number; }
    public static class Order {
        public String orderID, jobNumber, depNumber, carNumber, operatorID = "", orderTime = "", settleTime = "";
        public int orderState = 2, isQuoted, push = 1;
        public float totalPrice, favorablePrice, infact;
        public double maintainDiscount = 10.0, partsDiscount = 10.0;
        public Inspection inspection;
        public List<RepairLine> repair = new ArrayList<>();
        public List<PartLine> part = new ArrayList<>();
    }
    public static class Appointment {
        public String orderid, depNumber, appointment = "", lastTime = "", license = "", carTypeName = "", carVersion = "", userName = "",
                mobileNumber = "", reservationCategory = "", remark = "", customerReason = "", loginName = "", openid = "";
        public int processingStatus = 3;
    }
    /** one line of a purchase, a return to a supplier or a loss report */
    public static class Line { public String goodsId, warehouseID; public int goodsNum; public float price; }
    /** a purchase (kind "purchase"), a return to a supplier ("return") or a loss report ("loss") */
    public static class Movement {
        public String id, kind, depNumber, operatorID, supplierId = "", warehouseID = "", date, remark = "";
        public float totalPrice;
        public List<Line> lines = new ArrayList<>();
    }
    /** a message received on the push path */
    public static class Push { public String openid, sendtempid, datas, time; }

    public List<Shop> shops = new ArrayList<>();
    public List<Role> roles = new ArrayList<>();
    public List<Operator> operators = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public List<GoodsClass> classes = new ArrayList<>();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Supplier> suppliers = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Stock> stock = new ArrayList<>();
    public List<Customer> customers = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Appointment> appointments = new ArrayList<>();
    public List<Movement> movements = new ArrayList<>();
    public List<Push> pushes = new ArrayList<>();

    private int lastId = 10000;

    /** Reads the seed; {today}, {today-N} and {today+N} become dates counted from today. */
    public static Store load(Path seed) throws IOException {
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Calendar c = Calendar.getInstance();
            if (m.group(1) != null) c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1)));
            m.appendReplacement(sb, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        m.appendTail(sb);
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(sb.toString(), Store.class);
    }

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return now().substring(0, 10);
    }

    // ---- look-ups (null when absent) ----

    /** an active operator by phone, or by login name when byLoginName */
    public Operator operator(String phoneOrName, boolean byLoginName) {
        for (Operator o : operators)
            if (!o.deleted && (o.phone.equals(phoneOrName) || byLoginName && o.loginName.equals(phoneOrName))) return o;
        return null;
    }

    public Operator operatorById(String id) {
        for (Operator o : operators) if (!o.deleted && o.id.equals(id)) return o;
        return null;
    }

    public Shop shop(String depNumber) {
        for (Shop s : shops) if (s.depNumber.equals(depNumber)) return s;
        return null;
    }

    public Role role(String id) {
        for (Role r : roles) if (r.id.equals(id)) return r;
        return null;
    }

    public Car car(String dep, String carNumber) {
        for (Car c : cars) if (c.depNumber.equals(dep) && c.carNumber.equalsIgnoreCase(carNumber)) return c;
        return null;
    }

    public Customer customer(String userId) {
        for (Customer c : customers) if (c.userId.equals(userId)) return c;
        return null;
    }

    public Order order(String dep, String orderID) {
        for (Order o : orders) if (o.depNumber.equals(dep) && o.orderID.equals(orderID)) return o;
        return null;
    }

    public Appointment appointment(String dep, String orderid) {
        for (Appointment a : appointments) if (a.depNumber.equals(dep) && a.orderid.equals(orderid)) return a;
        return null;
    }

    public Goods goods(String dep, String goodsId) {
        for (Goods g : goods) if (g.depNumber.equals(dep) && g.goodsId.equals(goodsId)) return g;
        return null;
    }

    public GoodsClass goodsClass(String dep, String id) {
        for (GoodsClass c : classes) if (c.depNumber.equals(dep) && c.id.equals(id)) return c;
        return null;
    }

    public Warehouse warehouse(String dep, String id) {
        for (Warehouse w : warehouses) if (w.depNumber.equals(dep) && w.warehouseid.equals(id)) return w;
        return null;
    }

    public Supplier supplier(String dep, String id) {
        for (Supplier s : suppliers) if (s.depNumber.equals(dep) && s.id.equals(id)) return s;
        return null;
    }

    /** the stock row of a product in a warehouse, made (at 0) when create is set */
    public Stock stock(String goodsId, String warehouseID, boolean create) {
        for (Stock s : stock) if (s.goodsId.equals(goodsId) && s.warehouseID.equals(warehouseID)) return s;
        if (!create) return null;
        Stock s = new Stock();
        s.goodsId = goodsId;
        s.warehouseID = warehouseID;
        stock.add(s);
        return s;
    }

    public int stockNum(String goodsId, String warehouseID) {
        Stock s = stock(goodsId, warehouseID, false);
        return s == null ? 0 : s.stockNum;
    }

    /** the operator's display name: user name, else login name */
    public static String name(Operator o) {
        return o == null ? "" : o.userName.isEmpty() ? o.loginName : o.userName;
    }

    /** money taken by a shop's orders settled on days starting with the prefix (yyyy-MM-dd or yyyy-MM) */
    public float takings(String dep, String prefix) {
        float sum = 0;
        for (Order o : orders) if (o.depNumber.equals(dep) && o.orderState == 3 && o.settleTime.startsWith(prefix)) sum += o.infact;
        return sum;
    }
}
