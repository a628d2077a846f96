/*
 * Carries one remote-control brand's id and name; isCorrect checks the inherited id, not brandId.
 */
package yoni.smarthome.model;

import zuo.biao.library.base.BaseModel;

@lombok.Data
public class TransponderRemoterBrandVO extends BaseModel
{
    private int brandId;
    private String brandName;
    
    @Override
    protected boolean isCorrect()
    {
        return id > 0;
    }
}
