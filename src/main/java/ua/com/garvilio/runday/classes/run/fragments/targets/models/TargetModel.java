package ua.com.garvilio.runday.classes.run.fragments.targets.models;

/**
 * Модель цели
 * Класс TargetModel
 *
 */
public class TargetModel
{
    /**
     * The adapter displays distance multiplied by 1000 and uses the same product as the start tag.
     * realized chooses the yes or no image and whether the start label shows. targetNum is
     * appended to the target_number string.
     */
    private int targetNum;
    private int distance;
    private boolean realized;

    /**
     * Конструктор пустой
     */
    public TargetModel()
    {

    }

    /**
     * метод для получения номера цели
     * @return номер цели
     */
    public int getTargetNum()
    {
        return targetNum;
    }

    /**
     * метод для установки номера цели
     * @param targetNum номер цели
     */
    public void setTargetNum(int targetNum)
    {
        this.targetNum = targetNum;
    }

    /**
     * Метод для получения дистанции
     * @return дистанция
     */
    public int getDistance()
    {
        return distance;
    }

    /**
     * Метод для установки дистанции
     * @param distance дистанция
     */
    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    /**
     * Метод для получения информации о том реализована ли цель
     * @return флаг
     */
    public boolean isRealized()
    {
        return realized;
    }

    /**
     * метод для установки значения о том реализована ли цель
     * @param realized новое значение
     */
    public void setRealized(boolean realized)
    {
        this.realized = realized;
    }
}
