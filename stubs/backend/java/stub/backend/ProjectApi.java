// The backend replacement's project endpoints: the projects list and details, support tiers, supporting a tier, the projects I support.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer.Call;
import stub.backend.BackendServer.Refused;
import stub.backend.Mall.Project;
import stub.backend.Mall.Support;
import stub.backend.Mall.Tier;
import stub.backend.Store.Account;

import static stub.backend.BackendServer.ok;

/**
 * Projects and their tiers come from seed.json; the amounts, units and supporters come from the
 * supports made here. A support is a cash order for the payment service, so it stays unpaid; its
 * units count against the tier's limit from the moment it is made. Only projects of fenlei "1" take
 * supports (the app enables the tier button for those alone).
 */
class ProjectApi {

    private final Mall mall;

    ProjectApi(BackendServer server, Mall mall) {
        this.mall = mall;
        server.api("app2/xiangmu/list_xiangmu", this::projects);
        server.api("app2/xiangmu/detail_xiangmu", this::detail);
        server.api("app2/xiangmu/shiwu_xiangmu_liebiao", this::tiers);
        server.api("app2/xiangmu/shiwu_xiangmu_zhichi", this::support);
        server.api("app2/my/list_touzi_xiangmu", this::mySupports);
    }

    private JsonObject projects(Call call) {
        JsonArray rows = new JsonArray();
        for (Project project : Mall.page(mall.projectsInOrder, Mall.intParam(call, "page", 1))) {
            List<Support> supports = mall.supports(project.xiangmu_id, null);
            JsonObject row = new JsonObject();
            row.addProperty("xiangmu_id", project.xiangmu_id);
            row.addProperty("mingcheng", project.mingcheng);
            row.addProperty("fenlei", project.fenlei);
            row.addProperty("chengshi", project.chengshi);
            row.addProperty("mubiaoe", Mall.number(project.mubiaoe));
            row.addProperty("qitoue", project.qitoue);
            row.addProperty("jiandanjieshao", project.jiandanjieshao);
            row.addProperty("fileurl", Mall.url(call, project.fileurl));
            row.addProperty("chakanrenshu", project.chakanrenshu);
            row.addProperty("yitoue", Mall.number(Mall.amount(supports)));
            row.addProperty("wanchenglv", mall.completion(project));
            row.addProperty("touzirenshu", Mall.people(supports));
            rows.add(row);
        }
        return ok("成功", rows);
    }

    /** A project's details; each look counts as a view. */
    private JsonObject detail(Call call) throws Refused {
        Project project = mall.project(call.param("xiangmu_id"));
        project.chakanrenshu++;
        Account account = mall.store.byToken(call.param("token"));
        List<Support> supports = mall.supports(project.xiangmu_id, null);
        JsonArray pictures = new JsonArray();
        for (int i = 0; i < project.tupian.size(); i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("xiangmu_tupian_id", String.valueOf(i + 1));
            picture.addProperty("fileurl", Mall.url(call, project.tupian.get(i)));
            pictures.add(picture);
        }
        boolean supported = false;
        for (Support support : supports) {
            supported |= account != null && support.user_id.equals(account.user_id);
        }
        JsonObject detail = new JsonObject();
        detail.add("tupian", pictures);
        detail.addProperty("xiangmu_id", project.xiangmu_id);
        detail.addProperty("mingcheng", project.mingcheng);
        detail.addProperty("fenlei", project.fenlei);
        detail.addProperty("chengshi", project.chengshi);
        detail.addProperty("qitoue", project.qitoue);
        detail.addProperty("createtime", project.createtime);
        detail.addProperty("endtime", project.endtime);
        detail.addProperty("xiantoubishu", project.xiantoubishu);
        detail.addProperty("nianshouyilv", project.nianshouyilv);
        detail.addProperty("jiandanjieshao", project.jiandanjieshao);
        detail.addProperty("fileurl", Mall.url(call, project.fileurl));
        detail.addProperty("chakanrenshu", String.valueOf(project.chakanrenshu));
        detail.addProperty("yitoue", Mall.number(Mall.amount(supports)));
        detail.addProperty("yitoubishu", String.valueOf(Mall.units(supports)));
        detail.addProperty("touzibishu", supports.size());
        detail.addProperty("wanchenglv", mall.completion(project));
        detail.addProperty("pingjiashu", project.pingjiashu);
        detail.addProperty("shoucangbiaoshi", mall.isFavourite(account, "xiangmu", project.xiangmu_id) ? "1" : "0");
        detail.addProperty("touzibiaoshi", supported ? "1" : "0");
        detail.addProperty("mubiaoshu", project.mubiaoshu);
        return ok("成功", detail);
    }

    private JsonObject tiers(Call call) throws Refused {
        Project project = mall.project(call.param("xiangmu_id"));
        JsonArray rows = new JsonArray();
        for (Tier tier : project.shiwu) {
            List<Support> supports = mall.supports(project.xiangmu_id, tier.shiwu_id);
            JsonObject row = new JsonObject();
            row.addProperty("shiwu_id", tier.shiwu_id);
            row.addProperty("createtime", tier.createtime);
            row.addProperty("xiangmu_id", project.xiangmu_id);
            row.addProperty("qitoue", tier.qitoue);
            row.addProperty("xiantoubishu", tier.xiantoubishu);
            row.addProperty("jieshao", tier.jieshao);
            row.addProperty("touzirenshu", String.valueOf(Mall.people(supports)));
            row.addProperty("yitoubishu", Mall.units(supports));
            rows.add(row);
        }
        return ok("成功", rows);
    }

    /** Supports a tier with some units (and goods to pick up), as an unpaid order for the payment service. */
    private JsonObject support(Call call) throws Refused {
        Account account = mall.user(call);
        Project project = mall.project(call.param("xiangmu_id"));
        Tier tier = null;
        for (Tier each : project.shiwu) {
            tier = each.shiwu_id.equals(call.param("shiwu_id")) ? each : tier;
        }
        if (tier == null) {
            throw new Refused("认购档位不存在");
        } else if (!project.fenlei.equals("1")) {
            throw new Refused("该项目暂不支持认购");
        }
        int units = Mall.intParam(call, "touzibishu", 0);
        int pickUp = Mall.intParam(call, "tihuishu", 0);
        int left = tier.xiantoubishu - Mall.units(mall.supports(project.xiangmu_id, tier.shiwu_id));
        if (units < 1) {
            throw new Refused("请先选择投资笔数");
        } else if (units > left) {
            throw new Refused("您最多只能认购" + left + "笔");
        } else if (pickUp < 0 || pickUp > units) {
            throw new Refused("您最多可以提货" + units + "个");
        }
        Support support = new Support();
        support.user_id = account.user_id;
        support.xiangmu_id = project.xiangmu_id;
        support.shiwu_id = tier.shiwu_id;
        support.dizhi_id = mall.address(account, call.param("dizhi_id"), "请设置你的地址").dizhi_id;
        support.danbijine = Double.parseDouble(tier.qitoue);
        support.touzibishu = units;
        support.tihuishu = pickUp;
        support.touzhiliyou = call.param("touzhiliyou");
        support.touzishijian = Mall.now();
        support.dingdanhao = mall.orderNumber("XM");
        mall.supports.add(support);
        JsonObject data = new JsonObject();
        data.addProperty("dingdanhao", support.dingdanhao);
        data.addProperty("zongjine", Mall.number(support.danbijine * units));
        return ok("成功", data);
    }

    /** My supports, newest first, a page at a time, as the app's SupportedGoodsBean reads them. */
    private JsonObject mySupports(Call call) throws Refused {
        Account account = mall.user(call);
        List<Support> mine = new ArrayList<>();
        for (Support support : mall.supports) {
            if (support.user_id.equals(account.user_id)) {
                mine.add(0, support);
            }
        }
        JsonArray rows = new JsonArray();
        for (Support support : Mall.page(mine, Mall.intParam(call, "page", 1))) {
            Project project = mall.projects.get(support.xiangmu_id);
            JsonObject row = new JsonObject();
            row.addProperty("xiangmu_id", project.xiangmu_id);
            row.addProperty("mingcheng", project.mingcheng);
            row.addProperty("fenlei", project.fenlei);
            row.addProperty("jiandanjieshao", project.jiandanjieshao);
            row.addProperty("fileurl", Mall.url(call, project.fileurl));
            row.addProperty("zongjine", Mall.number(support.danbijine * support.touzibishu));
            row.addProperty("touzibishu", String.valueOf(support.touzibishu));
            row.addProperty("endtime", project.endtime);
            row.addProperty("touzishijian", support.touzishijian);
            row.addProperty("danbijine", Mall.number(support.danbijine));
            row.addProperty("guquanzhanbi", "");
            row.addProperty("shijishouyi", "");
            rows.add(row);
        }
        return ok("成功", rows);
    }
}
