package com.meltabex.xmqq.bean;

/**
 * 特色精选查询的参数
 *
 */
public class QueryProductListForm {
    /**
     * Only the first page sends 0 here; later pages send a product code, so paging depends on the
     * last item already shown.
     */
    public String startPoint; //start 起点（首页请传入0,其余分页查询传入产品编码）
    public String pageNum;//接口端一页查询数量，默认为10
    public String fundStates;  //产品状态
    public String payinterestWay; //起息方式
    public String matchWay; //成立方式
    /**
     * Only the codes listed in this comment are documented; any other value is passed through
     * unchecked.
     */
    public String fundType; //(4司马中心的产品,3类固收,6现金月月盈)
    public String commissionRate; //佣金率
    public String incomeRate; //收益率
    public String productTimeLine; //产品期限
    public String establishedTime; //按成立时间
    
    public String locationField; //查询参数  ---
    public String inverteField;  //查询参数  ---
    
    public String sortMethod; //排序方式<DESC|降序><ASC|升序><p>默认降序
}
